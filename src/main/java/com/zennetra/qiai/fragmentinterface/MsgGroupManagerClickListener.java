/*
 * Contract for MsgListEntity list rows: a long click returns a boolean, a single click returns
 * nothing, and getNowShowType returns ONE_ACTION or MANY_ACTION.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.MsgListEntity;

public interface MsgGroupManagerClickListener {
    public boolean onMsgLongClick(MsgListEntity msgListEntity, int position, View convertView, View view);

    public void onMsgOneClick(MsgListEntity msgListEntity, int position, View convertView, View view);

    public enum SHOW_TYPE {ONE_ACTION, MANY_ACTION}

    SHOW_TYPE getNowShowType();
}
