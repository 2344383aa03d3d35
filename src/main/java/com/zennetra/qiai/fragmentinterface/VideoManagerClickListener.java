/*
 * Callbacks for a tap and a long press on a MovingEntity item, plus a query for the current mode,
 * ONE_ACTION or MANY_ACTION.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.MovingEntity;

public interface VideoManagerClickListener {
	public enum SHOW_TYPE {
		ONE_ACTION, MANY_ACTION
	}

	public void onPhotoOneClick(MovingEntity entity, int position, View view,
			View video);

	public boolean onPhotoLongClick(MovingEntity entity, int position,
			View view, View video);

	public SHOW_TYPE getNowShowType();
}
