/*
 * Callback for a tap on a GiftEntity row, given its position and view.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.GiftEntity;

public interface GiftListItemClickListener {
	public void onItemClick(int position,View convertView,GiftEntity entity);
}
