/*
 * Fetches a version record from the configured server and, when its vercode is higher than the
 * app's built-in version code, asks the user whether to update. The request is asynchronous, so
 * checkappver returns at once. Parsing and the dialog happen later in the success callback, which
 * hands off to Update.downLoadApk if the user confirms.
 */
package com.fendevan.jingdu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fendevan.jingdu.MyConstants;
import com.fendevan.jingdu.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否需要更新APP
 */
public class CheckVer {
	public static void checkappver(final Context context) {
		FinalHttp http = new FinalHttp();
		String updateurl = MyConstants.Config.baseurl + "apkupdate/versionCode.html";
		http.get(updateurl, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject datajson = new JSONObject(t.toString());
					// Compares as integers: against a local code of 5, a server value of "6" shows
					// the dialog, while "5" or lower does nothing. A body with no vercode key
					// throws JSONException and lands in the catch below.
					if (MyConstants.Config.versionCode < Integer.parseInt(datajson.getString("vercode"))) {
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setTitle(context.getString(R.string.apkupdate)).setMessage(context.getString(R.string.updatemessage))
								.setPositiveButton(context.getString(R.string.confirmupdate), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										new Update().downLoadApk(context);
									}
								}).setNegativeButton(context.getString(R.string.updatecancel), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alert.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
