/*
 * Contract for UserPhotoEntity rows: a long click returns a boolean, a single click returns
 * nothing, and getNowShowType returns ONE_ACTION or MANY_ACTION.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.UserPhotoEntity;

public interface PhotoManagerClickListener {
    public boolean onPhotoLongClick(UserPhotoEntity oneItem, int position, View convertView, View view);

    public void onPhotoOneClick(UserPhotoEntity oneItem, int position, View convertView, View view);

    public enum SHOW_TYPE {ONE_ACTION, MANY_ACTION}

    SHOW_TYPE getNowShowType();
}
