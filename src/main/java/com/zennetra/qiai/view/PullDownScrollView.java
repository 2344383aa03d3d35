package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull-to-refresh: a pull down while scrolled to the top shows the header of the
 * PullDownElasticImp, and releasing it far enough calls RefreshListener.onRefresh; the header
 * stays until finishRefresh.
 */
public class PullDownScrollView extends ScrollView {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private RefreshListener mRefreshListener;
	private PullDownElasticImp mElastic;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;
	private final int mTouchSlop;
	private final int mPullDistance;

	public PullDownScrollView(Context context) {
		this(context, null);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	/** Puts the header above the scroll view's content (a ScrollView holds one child, so both go into a column). */
	public void setPullDownElastic(PullDownElasticImp elastic) {
		mElastic = elastic;
		View content = getChildAt(0);
		removeAllViews();
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(elastic.getElasticLayout(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (content != null) {
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			column.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void finishRefresh(String text) {
		mRefreshing = false;
		if (mElastic != null) {
			mElastic.setLastUpdateText(text);
			mElastic.getElasticLayout().setVisibility(View.GONE);
		}
	}

	private void showHeader(String tips) {
		if (mElastic != null) {
			mElastic.setTips(tips);
			mElastic.getElasticLayout().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mDownY;
			if (!mRefreshing && dy > mTouchSlop && (mPulling || getScrollY() == 0)) {
				mPulling = true;
				showHeader(dy >= mPullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - mDownY >= mPullDistance) {
					mRefreshing = true;
					showHeader("正在刷新...");
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh(this);
					}
				} else if (mElastic != null) {
					mElastic.getElasticLayout().setVisibility(View.GONE);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While pulling, the children (buttons, rows) no longer get the gesture.
		return mPulling || super.onInterceptTouchEvent(ev);
	}
}
