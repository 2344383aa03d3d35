package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh grid of the live and video lists: the same grid as GListView, with its own
 * listener type.
 */
public class PListView extends GListView {

	public interface IXListViewListener extends GListView.IXListViewListener {
	}

	public PListView(Context context) {
		super(context);
	}

	public PListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
