/*
 * A full-screen dialog that lets the user pick one of three hand choices and then press one of two
 * buttons. Tapping a choice layout stores that choice's code in mQuanType and shows only its
 * marker image. Either button then passes the current code as the which argument to its own
 * listener, so before any choice is tapped both buttons report 0. getDialog builds an instance,
 * fills both buttons and the message, and returns it for the caller to show.
 */
package com.zennetra.qiai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;

public class BaseCQDialog extends Dialog implements android.view.View.OnClickListener{
	private Context mContext;
	private static BaseCQDialog mBaseDialog;

	private Button mBtnButton1;
	private Button mBtnButton2;
	private android.content.DialogInterface.OnClickListener mOnClickListener1;
	private android.content.DialogInterface.OnClickListener mOnClickListener2;
	private LinearLayout mLayoutContent;
	private RelativeLayout mStone;
	private RelativeLayout mScissors;
	private RelativeLayout mCloth;
	private ImageView mStoneselected;
	private ImageView mScissorsselected;
	private ImageView mClothselected;
	private TextView mMessage;
	// 1 = cloth, 2 = scissors, 3 = stone, 0 = nothing chosen
	public int mQuanType = 0;
	/**
	 * setContentView must run before initViews, since findViewById searches the content view.
	 * initViews must run before initEvents, which attaches this dialog as click listener to the
	 * fields initViews fills.
	 */
	public BaseCQDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.common_cqdialog_generic);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mStone = (RelativeLayout) findViewById(R.id.rl_stone_action_layout);
		mScissors = (RelativeLayout) findViewById(R.id.rl_scissors_action_layout);
		mCloth = (RelativeLayout) findViewById(R.id.rl_cloth_action_layout);

		mStoneselected = (ImageView) findViewById(R.id.iv_stone_selected);
		mScissorsselected = (ImageView) findViewById(R.id.iv_scissors_selected);
		mClothselected = (ImageView) findViewById(R.id.iv_cloth_selected);
		
		mMessage=(TextView) findViewById(R.id.dialog_generic_htv_message);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
	}

	private void initEvents() {
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
		// The marker images get this listener too, but their ids match no case in onClick, so
		// tapping one changes nothing.
		mStoneselected.setOnClickListener(this);
		mScissorsselected.setOnClickListener(this);
		mClothselected.setOnClickListener(this);
		mStone.setOnClickListener(this);
		mScissors.setOnClickListener(this);
		mCloth.setOnClickListener(this);
	}

	public void setDialogContentView(int resID) {
		// With a null parent the XML root's layout attributes are not applied; the overload below
		// takes explicit params for that.
		View v = LayoutInflater.from(mContext).inflate(resID, null);

		// Old children are removed first, so the container holds only the most recently inflated
		// view.
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}

		mLayoutContent.addView(v);
	}

	public void setDialogContentView(int resID, LinearLayout.LayoutParams params) {
		View v = LayoutInflater.from(mContext).inflate(resID, null);

		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}

		mLayoutContent.addView(v, params);
	}

	/**
	 * Each call builds a fresh dialog and overwrites the static mBaseDialog. onClick hands the
	 * tapped dialog itself to the listeners.
	 */
	public static BaseCQDialog getDialog(Context context,
			CharSequence title,CharSequence message, CharSequence text1,
			DialogInterface.OnClickListener mOnClickListener1,
			CharSequence text2,
			DialogInterface.OnClickListener mOnClickListener2) {
		// A null text or listener hides that button, and a null message keeps the layout's text.
		mBaseDialog = new BaseCQDialog(context);
		mBaseDialog.setButton1(text1, mOnClickListener1);
		mBaseDialog.setButton2(text2, mOnClickListener2);
		mBaseDialog.setmessage(message);
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}

	public void
	setButton1(CharSequence text1,
			DialogInterface.OnClickListener onClickListener1) {
		// Either value missing hides the button and leaves its listener unset. Nothing here makes
		// the button visible again, so a later call with both values changes the text while the
		// button stays hidden.
		if (text1 == null ||
				onClickListener1 == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text1);
			this.mOnClickListener1 = onClickListener1;
		}
	}
	public void setmessage(CharSequence message) {
		if (message != null) {
			mMessage.setText(message);
		}
	}
	public void
	setButton2(CharSequence text2,
			DialogInterface.OnClickListener onClickListener2) {
		if (text2 == null  ||
				onClickListener2 == null) {
			mBtnButton2.setVisibility(View.GONE);
		} else {
			mBtnButton2.setText(text2);
			this.mOnClickListener2 = onClickListener2;
		}
	}

	@Override
	public void onClick(View v) {
		// Example: tap the scissors layout, then the first button, and mOnClickListener1 receives
		// this dialog and which = 2. Tapping another choice first just overwrites the code. No
		// branch dismisses the dialog, so that is left to the listeners.
		switch (v.getId()) {
		case R.id.bnt_ok:
			if (mOnClickListener1 != null)
				mOnClickListener1.onClick(this, mQuanType);
			break;

		case R.id.bnt_buxian:
			if (mOnClickListener2 != null)
				mOnClickListener2.onClick(this, mQuanType);
			break;
		case R.id.rl_stone_action_layout:
			mQuanType = 3;
			mStoneselected.setVisibility(View.VISIBLE);
			mScissorsselected.setVisibility(View.GONE);
			mClothselected.setVisibility(View.GONE);
			break;
		case R.id.rl_scissors_action_layout:
			mQuanType = 2;
			mStoneselected.setVisibility(View.GONE);
			mScissorsselected.setVisibility(View.VISIBLE);
			mClothselected.setVisibility(View.GONE);
			break;
		case R.id.rl_cloth_action_layout:
			mQuanType = 1;
			mStoneselected.setVisibility(View.GONE);
			mScissorsselected.setVisibility(View.GONE);
			mClothselected.setVisibility(View.VISIBLE);
			break;

		}

	}
}
