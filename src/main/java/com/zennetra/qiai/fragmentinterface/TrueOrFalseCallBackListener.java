/*
 * Callback reporting a true or a false outcome, each tagged with an int id.
 */
package com.zennetra.qiai.fragmentinterface;

public interface TrueOrFalseCallBackListener {
    public void onTrueCallBack(int id);

    public void onFalseCallBack(int id);
}
