package com.zennetra.qiai.view;

/**
 * Extends View switch listener with init method to bind to ViewFlow
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Binds the indicator to the given ViewFlow.
     * 
     * @param view
     *            the ViewFlow
     */
    public abstract void setViewFlow(ViewFlow view);
    
    /**
     * The <code>onScrolled</code> method will be invoked in the case where
     * the viewFlow has been scrolled to right or left.
     * 
     * @param h where the viewFlow has been scrolled
     * @param oldh the old scroll position (before scrolling)
     * */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
