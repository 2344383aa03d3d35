package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.bean.RankingEntity;

public interface RankingItemClickListener {

    /**
     * Receives the tapped item's index, its row views, its RankingEntity and the id of the tapped
     * view.
     */
    void onItemClick(int index, View convertView, View view, RankingEntity oneItem, int which);
}
