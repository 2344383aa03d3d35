/*
 * Callback for a tap on a CQEntity row, with an extra which value.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.CQEntity;

public interface CQItemClickListener {
	public void onItemClick(int position,View convertView,CQEntity entity,int which);
}
