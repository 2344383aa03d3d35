package com.zennetra.qiai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedList;

/**
 * Shows queued rows (gift messages) one after another: each row stays for SHOW_TIME ms, then the
 * next queued row replaces it; when the queue is empty the view is left empty.
 */
public class MessagQuenView extends FrameLayout {
	private static final int SHOW_TIME = 3000;
	private final LinkedList<View> mQueue = new LinkedList<View>();
	private boolean mShowing;

	private final Runnable mShowNext = new Runnable() {
		@Override
		public void run() {
			showNext();
		}
	};

	public MessagQuenView(Context context) {
		super(context);
	}

	public MessagQuenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addNewView(View view) {
		mQueue.add(view);
		if (!mShowing) {
			showNext();
		}
	}

	private void showNext() {
		removeAllViews();
		View next = mQueue.poll();
		mShowing = next != null;
		if (next != null) {
			addView(next);
			postDelayed(mShowNext, SHOW_TIME);
		}
	}
}
