/*
 * Builds a dialog that shows msg in the loading layout. It is set non-cancelable, so the back key
 * cannot close it and the caller must dismiss it.
 */
package com.fendevan.jingdu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendevan.jingdu.R;

public class LoadingDialog {
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) v.findViewById(R.id.loadingtext)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.NewsplDialog);
		dialog.setCancelable(false);
		dialog.setContentView(v);
		return dialog;
	}
}
