/*
 * Shows a user's 猜拳 game records (CQLogEntity) in rows built by buildOneItemView and recycled
 * through a ViewHolder tag. For each record it picks a flat, win or lose result image from the
 * game state and which side the current user was on. It then fills in the title, the formatted
 * time, the content and the record id. The data list, getItem and mInflater come from
 * BaseObjectListAdapter.
 */
package com.zennetra.qiai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.CQLogEntity;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 猜拳记录页面的适配器
 */
public class CQLogAdapter extends BaseObjectListAdapter {

	private MainApplication ma;
	private Context context;

	public CQLogAdapter(MainApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);

		ma = application;
		this.context = context;
	}

	// 页面缓存加载
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// buildOneItemView always sets the ViewHolder tag, so the cast below holds for new and
		// recycled rows alike.
		if (convertView == null) {
			convertView = buildOneItemView();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final CQLogEntity onePeople = (CQLogEntity) getItem(position);

		// State "0" shows the flat image. State "2" shows win when s_uid is the current user, and
		// state "1" shows win when s_touid is; otherwise lose. For example, state "1" with s_touid
		// equal to ma.UserID() gives win.
		if (onePeople.gets_state().equals("0")) {
			Picasso.with(context).load(R.drawable.message_results_flat)
					.error(R.drawable.eroor_img1).into(holder.mIvAvatar);
		} else if (onePeople.gets_state().equals("2")) {
			if (onePeople.gets_uid().equals(ma.UserID())) {
				Picasso.with(context).load(R.drawable.message_results_win)
						.error(R.drawable.eroor_img1).into(holder.mIvAvatar);
			} else {
				Picasso.with(context).load(R.drawable.message_results_lose)
						.error(R.drawable.eroor_img1).into(holder.mIvAvatar);
			}
		} else if (onePeople.gets_state().equals("1")) {
			if (onePeople.gets_touid().equals(ma.UserID())) {
				Picasso.with(context).load(R.drawable.message_results_win)
						.error(R.drawable.eroor_img1).into(holder.mIvAvatar);
			} else {
				Picasso.with(context).load(R.drawable.message_results_lose)
						.error(R.drawable.eroor_img1).into(holder.mIvAvatar);
			}
		}

		holder.mTvNickname.setText(onePeople.gets_title());

		String startDate = TimeUtil.stringToDate1(onePeople.gets_time());
		holder.mTvTime.setText(startDate);

		holder.mTvContent.setText(onePeople.gets_content());

		// Prefixes the record id with a fixed label, so s_id 35 shows as 拳ID：35.
		holder.mTVid.setText("拳ID：" + onePeople.gets_id());
		
		return convertView;

	}

	/**
	 * Inflates listitem_cqlog and caches its child views as the row's ViewHolder tag, which
	 * getView relies on being present.
	 */
	private View buildOneItemView() {

		View itemConverView = mInflater.inflate(R.layout.listitem_cqlog, null);
		ViewHolder holder = new ViewHolder();
		holder.mRowLayout = (LinearLayout) itemConverView
				.findViewById(R.id.message_rowlist_layout);
		holder.mIvAvatar = (ImageView) itemConverView
				.findViewById(R.id.user_item_iv_avatar);
		holder.mIvIco = (ImageView) itemConverView
				.findViewById(R.id.avatar_box);
		holder.mTvNickname = (TextView) itemConverView
				.findViewById(R.id.user_item_tv_nickname);
		holder.mTvTime = (TextView) itemConverView.findViewById(R.id.tv_time);
		holder.mTvContent = (TextView) itemConverView
				.findViewById(R.id.tv_content);
		holder.mTVid = (TextView) itemConverView
				.findViewById(R.id.tv_uid);

		itemConverView.setTag(holder);

		return itemConverView;
	}

	static class ViewHolder {
		LinearLayout mRowLayout;
		ImageView mIvAvatar;
		ImageView mIvIco;
		ImageView mIvOfficialIco;
		ImageView mManyBlank;
		TextView mTvNickname;
		TextView mTvTime;
		TextView mTvContent;
		LinearLayout mItem_sex_men;
		TextView mTVid;
	}
}
