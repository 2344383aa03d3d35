package com.zennetra.qiai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder-style alert dialog: title, message or custom view, and up to two buttons. A button
 * runs its listener and then closes the dialog. Call builder() first; it builds the dialog.
 */
public class MyAlertDialog {
	private final Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMsg;
	private FrameLayout mViewBox;
	private Button mNegButton;
	private Button mPosButton;

	public MyAlertDialog(Context context) {
		mContext = context;
	}

	public MyAlertDialog builder() {
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		mTitle = new TextView(mContext);
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);

		mMsg = new TextView(mContext);
		mMsg.setGravity(Gravity.CENTER);
		mMsg.setPadding(0, pad, 0, pad);
		mMsg.setVisibility(View.GONE);
		root.addView(mMsg);

		mViewBox = new FrameLayout(mContext);
		root.addView(mViewBox);

		LinearLayout buttons = new LinearLayout(mContext);
		mNegButton = new Button(mContext);
		mNegButton.setVisibility(View.GONE);
		mPosButton = new Button(mContext);
		mPosButton.setVisibility(View.GONE);
		buttons.addView(mNegButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mPosButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		mMsg.setText(msg);
		mMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		mViewBox.removeAllViews();
		mViewBox.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bindButton(mNegButton, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bindButton(mPosButton, text, listener);
		return this;
	}

	private void bindButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
