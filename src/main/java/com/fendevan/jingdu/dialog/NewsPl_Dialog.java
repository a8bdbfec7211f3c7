/*
 * A dialog that takes its theme from the caller and sets the comment-writing layout as its content
 * when first created.
 */
package com.fendevan.jingdu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fendevan.jingdu.R;

public class NewsPl_Dialog extends Dialog {
	public NewsPl_Dialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newspl_dialog);
	}
}
