/*
 * A full-screen dialog showing a row of five point values, one of them highlighted as the sign
 * day, plus a text line, a button and a close icon. getDialog creates an instance and wires the
 * two listeners. It then gives each point text, together with the same sign_day string, to its own
 * setter. Each setter compares sign_day with its own fixed string from "1" to "5", so at most one
 * point gets the pressed background and highlight color while the rest get the plain style. The
 * button and the close icon both report which = 1.
 */
package com.zennetra.qiai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;

public class BaseTaskDialog extends Dialog implements android.view.View.OnClickListener{
	private Context mContext;
	private static BaseTaskDialog mBaseDialog;
	private Button btn_view_other_task;
	private TextView tv_task_getpoint;
	private TextView tv_1_point;
	private TextView tv_2_point;
	private TextView tv_3_point;
	private TextView tv_4_point;
	private TextView tv_5_point;
	private ImageView iv_task_close;

	private android.content.DialogInterface.OnClickListener mOnClickListener1;
	private android.content.DialogInterface.OnClickListener mOnClickListener2;
	private LinearLayout mLayoutContent;

	/**
	 * The layout must be set before initViews finds the widgets, and initViews must run before
	 * initEvents attaches this dialog as their click listener.
	 */
	public BaseTaskDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.dialog_task);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		btn_view_other_task = (Button) findViewById(R.id.btn_view_other_task);
		tv_task_getpoint = (TextView) findViewById(R.id.tv_task_getpoint);
		tv_1_point = (TextView) findViewById(R.id.tv_1_point);
		tv_2_point = (TextView) findViewById(R.id.tv_2_point);
		tv_3_point = (TextView) findViewById(R.id.tv_3_point);
		tv_4_point = (TextView) findViewById(R.id.tv_4_point);
		tv_5_point = (TextView) findViewById(R.id.tv_5_point);
		iv_task_close = (ImageView) findViewById(R.id.iv_task_close);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
	}

	private void initEvents() {
		btn_view_other_task.setOnClickListener(this);
		iv_task_close.setOnClickListener(this);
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

	public static BaseTaskDialog getDialog(Context context, 
			String other_task,
			String point1,
			String point2,
			String point3,
			String point4,
			String point5,
			String sign_day,
			DialogInterface.OnClickListener mOnClickListener1,
			DialogInterface.OnClickListener mOnClickListener2) {
		// Listeners are wired before the texts are set. Example: sign_day "3" makes the third
		// point pressed, and points 1, 2, 4 and 5 plain.
		mBaseDialog = new BaseTaskDialog(context);
		mBaseDialog.setButton1(mOnClickListener1);
		mBaseDialog.setButton2(mOnClickListener2);
		mBaseDialog.settask_getpoint(other_task);
		mBaseDialog.setpoint1(point1,sign_day);
		mBaseDialog.setpoint2(point2,sign_day);
		mBaseDialog.setpoint3(point3,sign_day);
		mBaseDialog.setpoint4(point4,sign_day);
		mBaseDialog.setpoint5(point5,sign_day);
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);

		return mBaseDialog;
	}

	public void
	setButton1(
			DialogInterface.OnClickListener onClickListener1) {
		// A null listener hides the button, so it is not shown when a tap would do nothing.
		if (onClickListener1 != null) {
			this.mOnClickListener1 = onClickListener1;
		}else{
			btn_view_other_task.setVisibility(View.GONE);
		}
	}

	public void
	setButton2(
			DialogInterface.OnClickListener onClickListener2) {
		if (onClickListener2 != null) {
			this.mOnClickListener2 = onClickListener2;
		}else{
			// A null listener hides the close icon as well. Because the dialog stays cancelable,
			// it can still be closed by touching outside it or by the back key.
			iv_task_close.setVisibility(View.GONE);
		}
	}
	public void settask_getpoint(CharSequence other_task) {
		if (other_task != null) {
			tv_task_getpoint.setText(other_task);
		}
	}
	public void setpoint1(CharSequence point,String sign_day) {
		// A null point skips both the text and the styling and leaves the layout defaults. For a
		// non-null point, sign_day is dereferenced, so a null sign_day throws
		// NullPointerException. A value outside "1" to "5", such as "0", styles the point plain.
		if (point != null) {
			tv_1_point.setText(point);
			if(sign_day.equals("1")){
				tv_1_point.setBackgroundResource(R.drawable.hall_prize_circle_press);
				tv_1_point.setTextColor(Color.parseColor("#ff74ab3d"));
			}else{
				tv_1_point.setBackgroundResource(R.drawable.hall_prize_circle_un);
				tv_1_point.setTextColor(Color.parseColor("#C8C8C8"));
			}
		}
	}
	public void setpoint2(CharSequence point,String sign_day) {
		if (point != null) {
			tv_2_point.setText(point);
			// This follows the same pattern as setpoint1 and differs only in the compared string
			// and the target view. A styling change has to be made in all five setters to keep the
			// row consistent.
			if(sign_day.equals("2")){
				tv_2_point.setBackgroundResource(R.drawable.hall_prize_circle_press);
				tv_2_point.setTextColor(Color.parseColor("#ff74ab3d"));
			}else{
				tv_2_point.setBackgroundResource(R.drawable.hall_prize_circle_un);
				tv_2_point.setTextColor(Color.parseColor("#C8C8C8"));
			}
		}
	}
	public void setpoint3(CharSequence point,String sign_day) {
		if (point != null) {
			tv_3_point.setText(point);
			if(sign_day.equals("3")){
				tv_3_point.setBackgroundResource(R.drawable.hall_prize_circle_press);
				tv_3_point.setTextColor(Color.parseColor("#ff74ab3d"));
			}else{
				tv_3_point.setBackgroundResource(R.drawable.hall_prize_circle_un);
				tv_3_point.setTextColor(Color.parseColor("#C8C8C8"));
			}
		}
	}
	public void setpoint4(CharSequence point,String sign_day) {
		if (point != null) {
			tv_4_point.setText(point);
			if(sign_day.equals("4")){
				tv_4_point.setBackgroundResource(R.drawable.hall_prize_circle_press);
				tv_4_point.setTextColor(Color.parseColor("#ff74ab3d"));
			}else{
				tv_4_point.setBackgroundResource(R.drawable.hall_prize_circle_un);
				tv_4_point.setTextColor(Color.parseColor("#C8C8C8"));
			}
		}
	}
	public void setpoint5(CharSequence point,String sign_day) {
		if (point != null) {
			tv_5_point.setText(point);
			// Example: with sign_day "5" only this fifth point is pressed. Any earlier point that
			// was pressed gets the plain style when its own setter runs.
			if(sign_day.equals("5")){
				tv_5_point.setBackgroundResource(R.drawable.hall_prize_circle_press);
				tv_5_point.setTextColor(Color.parseColor("#ff74ab3d"));
			}else{
				tv_5_point.setBackgroundResource(R.drawable.hall_prize_circle_un);
				tv_5_point.setTextColor(Color.parseColor("#C8C8C8"));
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Example: tapping the close icon calls mOnClickListener2 with this dialog and which = 1.
		// Neither branch dismisses the dialog, so that is left to the listeners.
		switch (v.getId()) {
		case R.id.btn_view_other_task:
			if (mOnClickListener1 != null)
				mOnClickListener1.onClick(this, 1);
			break;

		case R.id.iv_task_close:
			if (mOnClickListener2 != null)
				mOnClickListener2.onClick(this, 1);
			break;
		default:
			break;
		}

	}
}
