package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.BroadEntity;

public interface BroadItemClickListener {
	public void onItemClick(int acton,View view,BroadEntity entity,int array_position);
}
