package com.zennetra.qiai.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zennetra.qiai.R;

/**
 * Modal "please wait" dialog with one line of text.
 */
public class FlippingLoadingDialog extends Dialog {
	private TextView mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.common_flipping_loading_diloag);
		mText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		setText(text);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
