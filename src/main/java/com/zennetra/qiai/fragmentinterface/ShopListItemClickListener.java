/*
 * Callback for a tap inside a ShopEntity row, giving both the row and the tapped view.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.ShopEntity;

 public interface ShopListItemClickListener {
	 public void onItemClick(int position,View convertView,View clickView,ShopEntity entity);
}
