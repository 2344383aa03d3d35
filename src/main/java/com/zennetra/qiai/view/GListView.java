package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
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

	private PullGesture mGesture;

	public GListView(Context context) {
		super(context);
		initView();
	}

	public GListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mGesture = new PullGesture(this);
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
		switch (mGesture.onTouch(ev, mEnablePullRefresh && !mPullRefreshing)) {
		case PullGesture.REFRESH:
			mPullRefreshing = true;
			if (mListener != null) {
				mListener.onRefresh();
			}
			return cancelTouch(ev);
		case PullGesture.PULL_DROPPED:
			return cancelTouch(ev);
		case PullGesture.LOAD_MORE:
			startLoadMore();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Ends the grid's own handling of a touch that was a pull. */
	private boolean cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mGesture.loadsMoreAt(scrollState)) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
