package com.zennetra.qiai.fragmentinterface;

import com.zennetra.qiai.view.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>It scroll events when wheel view scrolling events initiated.
 * <p>Starts when view is touched and ends when after scroll animation completes.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
