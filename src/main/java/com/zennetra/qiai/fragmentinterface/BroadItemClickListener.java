/*
 * Callback for a tap on a BroadEntity row, with an extra which value.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.BroadEntity;

public interface BroadItemClickListener {
	public void onItemClick(int position,View convertView,BroadEntity entity,int which);
}
