/*
 * A dialog that takes its theme from the caller and sets the share-target layout as its content
 * when first created.
 */
package com.fendevan.jingdu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fendevan.jingdu.R;

public class ShareToDialog extends Dialog {
	public ShareToDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareto_dialog);
	}
}
