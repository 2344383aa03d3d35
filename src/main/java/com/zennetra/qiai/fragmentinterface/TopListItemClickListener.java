package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.TopItemEntity;

public interface TopListItemClickListener {

    /**
     * Receives the tapped item's index, its row view, the tapped view and its TopItemEntity.
     */
    void onItemClick(int index, View convertView, View view, TopItemEntity oneItem);
}
