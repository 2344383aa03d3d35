package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid cell image view of video_griditem. It is a ScaleImageView, so the same layout view can be
 * used by TagVideo (as RecyclingImageView) and by VideoFlList (as ScaleImageView).
 */
public class RecyclingImageView extends ScaleImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
