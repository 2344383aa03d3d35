package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.TaskEntity;

public interface TaskListItemClickListener {
	public void onItemClick(int acton,View view,View item,TaskEntity entity);
}
