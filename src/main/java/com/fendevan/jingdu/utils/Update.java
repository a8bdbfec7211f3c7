/*
 * Downloads the update APK from the site into the app's folder on external storage, with a loading
 * dialog shown meanwhile. On success it opens the file with an ACTION_VIEW intent of the
 * package-archive type, which hands it to the installer. On failure it dismisses the dialog and
 * shows the network-check toast.
 */
package com.fendevan.jingdu.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fendevan.jingdu.MyConstants;
import com.fendevan.jingdu.R;
import com.fendevan.jingdu.dialog.LoadingDialog;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载新版APK并打开安装
 */
public class Update {
	public void downLoadApk(final Context context) {
		final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在下载...");
		dialog.show();
		FinalHttp fh = new FinalHttp();
		fh.download(MyConstants.Config.baseurl + "apkupdate/jingdu.apk", Util.getAlbumPath() + "jingdu.apk", new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				dialog.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
				// NEW_TASK lets a non-Activity Context start the installer.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(context, context.getString(R.string.checknet), Toast.LENGTH_LONG).show();
			}
		});
	}
}
