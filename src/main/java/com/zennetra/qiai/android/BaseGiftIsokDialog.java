/*
 * A full-screen dialog that shows a gift with its image, message, gold and silver values and an
 * extra text line, plus up to two buttons. getDialog creates an instance and runs every setter in
 * turn. Each setter skips a null value, leaving that widget as the layout defines it. The first
 * button reports which = 1 and the second which = 2, and both listeners receive the dialog itself
 * so they can dismiss or read it.
 */
package com.zennetra.qiai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.squareup.picasso.Picasso;

public class BaseGiftIsokDialog extends Dialog implements android.view.View.OnClickListener{

	private static BaseGiftIsokDialog mBaseDialog;

	private Button mBtnButton1;
	private Button mBtnButton2;
	private android.content.DialogInterface.OnClickListener mOnClickListener1;
	private android.content.DialogInterface.OnClickListener mOnClickListener2;
	private LinearLayout mLayoutContent;
	private TextView dialog_gift_gold;
	private TextView dialog_gift_silver;
	private TextView dialog_gift_text;
	private TextView dialog_gift_xiaofei;
	private ImageView dialog_gift_image;
	private ImageView dialog_gift_buy_minus;
	private ImageView dialog_gift_buy_plus;
	private EditText dialog_gift_buy_num;
	private Context mContext;
	/**
	 * The layout must be set before initViews looks up widgets, and initViews must run before
	 * initEvents attaches listeners to them.
	 */
	public BaseGiftIsokDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.common_giftisokdialog_generic);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	private void initViews() {
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		
		dialog_gift_gold = (TextView) findViewById(R.id.dialog_gift_gold);
		dialog_gift_silver = (TextView) findViewById(R.id.dialog_gift_silver);
		dialog_gift_text =  (TextView) findViewById(R.id.dialog_gift_text);
		dialog_gift_image =  (ImageView) findViewById(R.id.dialog_gift_image);
		dialog_gift_buy_minus =  (ImageView) findViewById(R.id.dialog_gift_buy_minus);
		dialog_gift_buy_plus =  (ImageView) findViewById(R.id.dialog_gift_buy_plus);
		dialog_gift_buy_num =  (EditText) findViewById(R.id.dialog_gift_buy_num);
		dialog_gift_xiaofei =  (TextView) findViewById(R.id.dialog_gift_xiaofei);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
	}

	private void initEvents() {
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
		// The minus and plus images also route to onClick, but their ids fall to the default
		// branch, so tapping them does nothing.
		dialog_gift_buy_minus.setOnClickListener(this);
		dialog_gift_buy_plus.setOnClickListener(this);
	}

	public void setDialogContentView(int resID) {
		// Any existing child is dropped first, so each call replaces the extra content. With a
		// null parent the XML root's layout attributes are ignored, and the params overload
		// supplies them instead.
		View v = LayoutInflater.from(mContext).inflate(resID, null);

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

	public static BaseGiftIsokDialog getDialog(Context context, String gold,String silver,CharSequence xiaofei,String text,String url,
			CharSequence text1,
			DialogInterface.OnClickListener mOnClickListener1,
			CharSequence text2,
			DialogInterface.OnClickListener mOnClickListener2) {
		mBaseDialog = new BaseGiftIsokDialog(context);
		mBaseDialog.setButton1(text1, mOnClickListener1);
		mBaseDialog.setButton2(text2, mOnClickListener2);
		mBaseDialog.setgold(gold);
		mBaseDialog.setsilver(silver);
		mBaseDialog.setxiaofei(xiaofei);
		mBaseDialog.setmessage(text);
		mBaseDialog.setgiftimg(url);
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}

	public void
	setButton1(CharSequence text1,
			DialogInterface.OnClickListener onClickListener1) {
		// A missing text or listener hides the button rather than showing one that is unlabeled or
		// has no action. The button is never made visible again here.
		if (text1 == null ||
				onClickListener1 == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text1);
			this.mOnClickListener1 = onClickListener1;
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
	public void setgold(String gold) {
		if (gold != null) {
			dialog_gift_gold.setText(gold);
		}
	}
	public void setsilver(String silver) {
		if (silver != null) {
			dialog_gift_silver.setText(silver);
		}
	}
	
	public void setmessage(String text) {
		if (text != null) {
			// The text is parsed as HTML, so markup such as bold tags renders as styling rather
			// than appearing as literal characters.
			dialog_gift_text.setText(Html.fromHtml(text));
		}
	}
	public void setxiaofei(CharSequence xiaofei) {
		if (xiaofei != null) {
			dialog_gift_xiaofei.setText(xiaofei);
		}
	}
	
	public void setgiftimg(String url) {
		if (url != null) {
			// Picasso loads the image in the background and fills the view when it is done, and it
			// shows the error drawable if the load fails. A null url skips loading and leaves the
			// layout's image.
			Picasso.with(this.mContext)
			.load(url)
			.error(R.drawable.eroor_img1)
			.into(dialog_gift_image);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The fixed which values let one listener serve both buttons: 1 for bnt_ok and 2 for
		// bnt_buxian. Neither branch dismisses the dialog.
		switch (v.getId()) {
		case R.id.bnt_ok:
			if (mOnClickListener1 != null)
				mOnClickListener1.onClick(this, 1);
			break;
		case R.id.bnt_buxian:
			if (mOnClickListener2 != null)
				mOnClickListener2.onClick(this, 2);
			break;
		default:
			break;
		}

	}
}
