package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.MovingEntity;

public interface MovingItemClickListener {

    /**
     * Receives the tapped item's index, its row views, its MovingEntity and the id of the tapped
     * view.
     */
    void onMovingItemClick(int index, View convertView, View view, MovingEntity oneItem, int which);
}
