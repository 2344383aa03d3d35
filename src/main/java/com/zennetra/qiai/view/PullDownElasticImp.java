package com.zennetra.qiai.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of a PullDownScrollView: a line of tips ("下拉刷新", "松开刷新", "正在刷新...") and a line
 * with the text of the last finished refresh.
 */
public class PullDownElasticImp {
	private final LinearLayout mLayout;
	private final TextView mTips;
	private final TextView mLastUpdate;

	public PullDownElasticImp(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER);
		mLayout.setPadding(pad, pad, pad, pad);
		mTips = new TextView(context);
		mLastUpdate = new TextView(context);
		mLastUpdate.setVisibility(View.GONE);
		mLayout.addView(mTips);
		mLayout.addView(mLastUpdate);
		mLayout.setVisibility(View.GONE);
	}

	View getElasticLayout() {
		return mLayout;
	}

	void setTips(String tips) {
		mTips.setText(tips);
	}

	void setLastUpdateText(String text) {
		mLastUpdate.setText(text);
		mLastUpdate.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
