package com.zennetra.qiai.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Horizontal carousel: shows the adapter's view at the current position, one page at a time.
 * A horizontal swipe moves to the next or previous page, and once startAutoFlowTimer has run it
 * moves on by itself every time span. The side buffer is the number of real pages, which the
 * flow indicator draws as dots (the adapter may repeat its items over a larger count).
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told the view and position of every page the flow switches to. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrent;
	private int mSideBuffer = 1;
	private int mTimeSpan = 3000;
	private boolean mAutoFlow;
	private FlowIndicator mIndicator;
	private float mDownX;
	private boolean mDragging;
	private int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showCurrent();
		}

		@Override
		public void onInvalidated() {
			showCurrent();
		}
	};

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mCurrent + 1 < mAdapter.getCount()) {
				setSelection(mCurrent + 1);
			} else {
				setSelection(0);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		if (mAdapter == null || mCurrent >= mAdapter.getCount()) {
			mCurrent = 0;
		}
		showCurrent();
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mCurrent = position;
		showCurrent();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
	}

	/** Number of pages the indicator shows: the side buffer, or fewer when the adapter has fewer. */
	public int getViewsCount() {
		if (mAdapter == null) {
			return 0;
		}
		return Math.min(mSideBuffer, mAdapter.getCount());
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
		mIndicator.onSwitched(getSelectedView(), mCurrent);
	}

	public void setTimeSpan(int timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	private void showCurrent() {
		View old = getSelectedView();
		removeAllViewsInLayout();
		View child = null;
		if (mAdapter != null && mAdapter.getCount() > 0) {
			child = mAdapter.getView(mCurrent, old, this);
		}
		if (child != null) {
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, 0, lp, true);
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(child, mCurrent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		int w = padH;
		int h = padV;
		View child = getSelectedView();
		if (child != null) {
			child.measure(getChildMeasureSpec(widthMeasureSpec, padH, LayoutParams.MATCH_PARENT),
					getChildMeasureSpec(heightMeasureSpec, padV, child.getLayoutParams().height));
			w += child.getMeasuredWidth();
			h += child.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View child = getSelectedView();
		if (child != null) {
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > getWidth() / 5) {
				// A swipe to the left shows the next page, to the right the previous one.
				setSelection(dx < 0 ? mCurrent + 1 : mCurrent - 1);
				if (mAutoFlow) {
					startAutoFlowTimer();
				}
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}
}
