package com.zennetra.qiai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of a ViewFlow: one dot per page, the dot of the current page filled white, the
 * others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow mViewFlow;
	private int mCurrent;
	private final float mRadius;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mPaintActive.setColor(Color.WHITE);
		mPaintInactive.setColor(0x88888888);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int w = (int) (count * 2 * mRadius + Math.max(0, count - 1) * 2 * mRadius) + getPaddingLeft() + getPaddingRight();
		int h = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = 4 * mRadius;
		float total = count * 2 * mRadius + (count - 1) * 2 * mRadius;
		float x = (getWidth() - total) / 2 + mRadius;
		float y = getHeight() / 2f;
		int active = mCurrent % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, y, mRadius, i == active ? mPaintActive : mPaintInactive);
		}
	}
}
