package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of one user photo; it keeps the index of its photo in the list it was built from.
 */
public class UserPhotosImageView extends ImageView {
	private int mIndexInListData;

	public UserPhotosImageView(Context context) {
		super(context);
	}

	public UserPhotosImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndexInListData(int index) {
		mIndexInListData = index;
	}
}
