package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.CQEntity;

public interface CQItemClickListener {
	public void onItemClick(int acton,View view,CQEntity entity,int array_position);
}
