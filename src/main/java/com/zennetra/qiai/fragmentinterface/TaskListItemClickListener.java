/*
 * Callback for a tap inside a TaskEntity row, giving both the row and the tapped view.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.TaskEntity;

public interface TaskListItemClickListener {
	public void onItemClick(int position,View convertView,View clickView,TaskEntity entity);
}
