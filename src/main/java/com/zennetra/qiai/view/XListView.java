package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a "加载更多" footer. A pull down at the top of the
 * list calls onRefresh; a tap on the footer, or a drag or scroll that ends at the last row, calls
 * onLoadMore. The header stays shown until stopRefresh, the footer reads "正在加载..." until
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	private TextView mHeaderText;
	private TextView mHeaderTime;
	private LinearLayout mHeaderContent;
	private TextView mFooterView;

	private PullGesture mGesture;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mGesture = new PullGesture(this);
		int pad = (int) (10 * density);

		// The header row: an outer container that always stays, and the content that is shown
		// only while pulling or refreshing.
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(pad, pad, pad, pad);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mHeaderTime);
		mHeaderContent.setVisibility(View.GONE);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setText("加载更多");
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mPullRefreshing) {
			mHeaderContent.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable && !mPullLoading) {
			mFooterView.setText("加载更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText("正在刷新...");
		mHeaderContent.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (mGesture.onTouch(ev, mEnablePullRefresh && !mPullRefreshing)) {
		case PullGesture.PULLING:
			mHeaderText.setText(mGesture.isFar() ? "松开刷新数据" : "下拉刷新");
			mHeaderContent.setVisibility(View.VISIBLE);
			break;
		case PullGesture.REFRESH:
			startRefresh();
			return cancelTouch(ev);
		case PullGesture.PULL_DROPPED:
			mHeaderContent.setVisibility(View.GONE);
			return cancelTouch(ev);
		case PullGesture.LOAD_MORE:
			startLoadMore();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Ends the list's own handling of a touch that was a pull. */
	private boolean cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the last row (the footer) on screen loads the next page.
		if (mGesture.loadsMoreAt(scrollState)) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
