/*
 * A full-screen dialog for choosing gold or silver and entering an amount, which is checked
 * against the balances it displays. Tapping a currency box sets the static mBiType and shows that
 * box's marker. The buy button checks the type, then the amount, then the balance, writes a prompt
 * into dialog_money_txt on the first failure, and calls the first listener only when all checks
 * pass. Because mBiType and the amount field are static, getdata reads the selection and amount of
 * the most recently constructed dialog.
 */
package com.zennetra.qiai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;

public class BaseMoneyDialog extends Dialog implements android.view.View.OnClickListener{
	private Context mContext;
	private static BaseMoneyDialog mBaseDialog;

	private android.content.DialogInterface.OnClickListener mOnClickListener1;
	private android.content.DialogInterface.OnClickListener mOnClickListener2;
	private LinearLayout mLayoutContent;
	private TextView dialog_gift_gold;
	private TextView dialog_gift_silver;
	private TextView dialog_money_txt;
	private TextView dialog_money_txtnum;
	private static EditText dialog_money_buy_num;
	private Button iv_gold_box;
	private Button iv_silver_box;
	private Button dialog_money_buy_button;
	private Button dialog_money_no_button;
	private ImageView iv_gold_selected;
	private ImageView iv_silver_selected;
	public int num = 100;
	// 1 = gold, 2 = silver, 0 = nothing chosen; each new dialog starts with nothing chosen
	public static int mBiType = 0;

	/**
	 * mBiType is static, so it is reset here. Without the reset a new dialog would start with the
	 * previous dialog's currency choice while showing no marker.
	 */
	public BaseMoneyDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		mBiType = 0;
		setContentView(R.layout.dialog_money);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		iv_gold_box = (Button) findViewById(R.id.iv_gold_box);
		iv_silver_box = (Button) findViewById(R.id.iv_silver_box);
		dialog_money_buy_button = (Button) findViewById(R.id.dialog_money_buy_button);
		dialog_money_no_button =  (Button) findViewById(R.id.dialog_money_no_button);
		iv_gold_selected =  (ImageView) findViewById(R.id.iv_gold_selected);
		iv_silver_selected =  (ImageView) findViewById(R.id.iv_silver_selected);
		dialog_money_txt =  (TextView) findViewById(R.id.dialog_money_txt);
		dialog_gift_gold =  (TextView) findViewById(R.id.dialog_gift_gold);
		dialog_gift_silver =  (TextView) findViewById(R.id.dialog_gift_silver);
		dialog_money_txtnum =  (TextView) findViewById(R.id.dialog_money_txtnum);
		// Assigning this static field on each construction makes getdata read from the newest
		// dialog's input box.
		dialog_money_buy_num =  (EditText) findViewById(R.id.dialog_money_buy_num);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
	}

	private void initEvents() {
		iv_gold_box.setOnClickListener(this);
		iv_silver_box.setOnClickListener(this);
		dialog_money_buy_button.setOnClickListener(this);
		dialog_money_no_button.setOnClickListener(this);
	}
	public void setDialogContentView(int resID) {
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

	public static BaseMoneyDialog getDialog(Context context, String gold,String silver,DialogInterface.OnClickListener mOnClickListener1,
			DialogInterface.OnClickListener mOnClickListener2) {
		mBaseDialog = new BaseMoneyDialog(context);
		mBaseDialog.setButton1(mOnClickListener1);
		mBaseDialog.setButton2(mOnClickListener2);
		mBaseDialog.setgold(gold);
		mBaseDialog.setsilver(silver);
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}

	public void
	setButton1(
			DialogInterface.OnClickListener onClickListener1) {
		// A null listener leaves the field as it was, and the buy and no buttons stay visible. A
		// tap then does nothing.
		if (onClickListener1 != null) {
			this.mOnClickListener1 = onClickListener1;
		}
	}

	public void
	setButton2(
			DialogInterface.OnClickListener onClickListener2) {
		if (onClickListener2 != null) {
			this.mOnClickListener2 = onClickListener2;
		}
	}
	public void setgold(CharSequence gold) {
		if (gold != null) {
			dialog_gift_gold.setText(gold);
		}
	}
	public void setsilver(CharSequence silver) {
		if (silver != null) {
			dialog_gift_silver.setText(silver);
		}
	}

	// "<currency type>,<amount>"
	public static String getdata(){
		// This parse is not guarded as it is in onClick, so empty or non-numeric input throws
		// NumberFormatException. Example: with gold chosen and 50 entered, the result is "1,50".
		return mBiType+","+ Integer.parseInt(dialog_money_buy_num.getText().toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.dialog_money_buy_button:
			if (mOnClickListener1 != null){
				// Empty or non-numeric input counts as 0, so it gets the amount message.
				int num = 0;
				try {
					num = Integer.parseInt(dialog_money_buy_num.getText().toString());
				} catch (NumberFormatException e) {
				}
				if(mBiType == 0){
					dialog_money_txt.setText("请选择币种");
				}else if(num<=0){
					dialog_money_txt.setText("请输入红包数量");
				}else if(mBiType == 1 && num>Integer.parseInt(dialog_gift_gold.getText().toString())){
					dialog_money_txt.setText("请输入金币数量有误");
				}else if(mBiType == 2 && num>Integer.parseInt(dialog_gift_silver.getText().toString())){
					dialog_money_txt.setText("请输入银币数量有误");
				}else{
					// Both buttons always pass which = 1, so which carries no choice; the currency
					// and amount come from getdata.
					mOnClickListener1.onClick(this, 1);
				}

				
			}
			break;

		case R.id.dialog_money_no_button:
			if (mOnClickListener2 != null)
				mOnClickListener2.onClick(this, 1);
			break;
		case R.id.iv_gold_box:
			mBiType = 1;
			iv_gold_selected.setVisibility(View.VISIBLE);
			iv_silver_selected.setVisibility(View.GONE);
			break;
		case R.id.iv_silver_box:
			mBiType = 2;
			iv_gold_selected.setVisibility(View.GONE);
			iv_silver_selected.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
}
