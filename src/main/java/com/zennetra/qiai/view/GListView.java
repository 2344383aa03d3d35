package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Pull-to-refresh grid. A pull down at the top calls onRefresh (when refresh is enabled); a
 * drag or scroll that ends on the last item calls onLoadMore (when load-more is enabled), once
 * until stopLoadMore. The number of columns comes from the layout (android:numColumns).
 */
public class GListView extends GridView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	private float mDownY;
	private boolean mPulling;
	private boolean mUpward;
	private int mTouchSlop;
	private int mPullDistance;

	public GListView(Context context) {
		super(context);
		initView(context);
	}

	public GListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtEnd() {
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			mUpward = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mDownY;
			mUpward = dy < 0;
			if (mEnablePullRefresh && !mPullRefreshing && dy > mTouchSlop && (mPulling || isAtTop())) {
				mPulling = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - mDownY >= mPullDistance) {
					mPullRefreshing = true;
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			// A drag up that ends with the last item on screen (also when the grid is too short
			// to scroll) loads the next page.
			if (mDownY - ev.getY() > mTouchSlop && isAtEnd()) {
				startLoadMore();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mUpward && isAtEnd()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
