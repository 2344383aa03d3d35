/*
 * Contract for RankingEntity list rows: a long click returns a boolean, a single click returns
 * nothing, and getNowShowType returns ONE_ACTION or MANY_ACTION.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.RankingEntity;

public interface FocusManagerClickListener {
    public boolean onMsgLongClick(RankingEntity oneItem, int position, View convertView, View view);

    public void onMsgOneClick(RankingEntity oneItem, int position, View convertView, View view);

    public enum SHOW_TYPE {ONE_ACTION, MANY_ACTION}

    SHOW_TYPE getNowShowType();
}
