/*
 * A dialog whose text-size layout is inflated in the constructor, so callers can reach its
 * controls through getCustomView before the dialog is shown.
 */
package com.fendevan.jingdu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fendevan.jingdu.R;

public class ChangeTextsizeDialog extends Dialog {
	private View view;

	public ChangeTextsizeDialog(Context context) {
		super(context);
		// Set as content only in onCreate: the caller requests a window feature after this.
		view = LayoutInflater.from(context).inflate(R.layout.textsize_dialog, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
	}
	/**
	 * Returns the same view that onCreate sets as content, so listeners attached before show still
	 * apply.
	 */
	public View getCustomView() {
		return view;
	}
}
