/*
 * Binds a list of 猜拳 game entries (CQEntity) into rows built by buildOneItemView, with each row's
 * views held in a ViewHolder tag. getItem, mInflater and the data list come from
 * BaseObjectListAdapter. Each row shows the creator's nickname, time, circular avatar and stake,
 * then picks which of two join buttons to show from the game's state and whether the current user
 * created it. Clicks on mBtntogame go through CQThisItemClickListener to the CQItemClickListener
 * given to the constructor.
 */
package com.zennetra.qiai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.CQEntity;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.fragmentinterface.CQItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CircleTransform;
import com.zennetra.qiai.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 猜拳页面的适配
 */
public class CQListAdapter extends BaseObjectListAdapter {

	private MainApplication ma;
	private Context context;
	/**
	 * Receives join-button clicks; set once in the constructor.
	 */
	private CQItemClickListener mListener;

	public CQListAdapter(CQItemClickListener clickListener,
			MainApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);

		ma = application;
		mListener = clickListener;
		this.context = context;

	}

	// 页面缓存加载
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// buildOneItemView always tags the new row with a ViewHolder, so the getTag cast below
		// holds for new and recycled rows alike.
		if (convertView == null) {
			convertView = buildOneItemView();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final CQEntity onePeople = (CQEntity) getItem(position);

		holder.mTvNickname.setText(onePeople.gets_name());

		String startDate = TimeUtil.stringToDate1(onePeople.gets_time());
		holder.mTvTime.setText(startDate);

		holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));

		Picasso.with(context).load(onePeople.gets_imgurl())
				.transform(new CircleTransform()).error(R.drawable.eroor_img1)
				.into(holder.mIvAvatar);

		// s_type "1" states the stake in gold coins (金币) and "2" in silver coins (银币); for example
		// type 1 with s_jbmun 50 ends in 下注50金币.
		if (onePeople.gets_type().equals("1")) {
			holder.mTvContent.setText("发起了一局猜拳游戏，" + "下注"
					+ onePeople.gets_jbmun() + "金币");

		} else if (onePeople.gets_type().equals("2")) {
			holder.mTvContent.setText("发起了一局猜拳游戏，" + "下注"
					+ onePeople.gets_jbmun() + "银币");
		}

		// On the current user's own game both buttons are hidden in every state. For other users,
		// state "0" shows the clickable mBtntogame, and any other state shows mBtntogame1 instead,
		// non-clickable.
		if (onePeople.gets_state().equals("0")) {
			if (ma.UserID().equals(onePeople.gets_uid())) {
				holder.mBtntogame1.setVisibility(View.GONE);
				holder.mBtntogame.setVisibility(View.GONE);
				holder.mBtntogame1.setClickable(false);
			} else {
				holder.mBtntogame.setVisibility(View.VISIBLE);
				holder.mBtntogame1.setVisibility(View.GONE);
				holder.mBtntogame.setClickable(true);
				holder.mBtntogame1.setClickable(false);
			}
		} else {
			if (ma.UserID().equals(onePeople.gets_uid())) {
				holder.mBtntogame1.setVisibility(View.GONE);
				holder.mBtntogame.setVisibility(View.GONE);
				holder.mBtntogame1.setClickable(false);
			} else {
				holder.mBtntogame1.setVisibility(View.VISIBLE);
				holder.mBtntogame.setVisibility(View.GONE);
				holder.mBtntogame1.setClickable(false);
			}
		}


		// Only other users' avatars open UserInfoActivity; the own row's listener is cleared so a
		// recycled row does not keep a stale one.
		if (!ma.UserID().equals(onePeople.gets_uid())) {
			holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("UserUid", onePeople.gets_uid());
					context.startActivity(intent);
				}
			});
		} else {
			holder.mIvAvatar.setOnClickListener(null);
		}
		// Rebuilt on every bind so it carries this row's position and entity; passing the button
		// id as which lets the receiver tell which control fired.
		holder.mBtntogame.setOnClickListener(new CQThisItemClickListener(
				position, convertView, onePeople, holder.mBtntogame.getId()));

		return convertView;

	}

	/**
	 * Inflates listitem_cq without a parent and caches its child views in a ViewHolder set as the
	 * row's tag.
	 */
	private View buildOneItemView() {

		View itemConverView = mInflater.inflate(R.layout.listitem_cq, null);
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
		holder.mBtntogame = (Button) itemConverView
				.findViewById(R.id.btn_togame); //跳转游戏页面
		holder.mBtntogame1 = (Button) itemConverView
				.findViewById(R.id.btn_togame1);

		itemConverView.setTag(holder);

		return itemConverView;
	}

	/**
	 * 子项的按扭的事件的监听器
	 * 
	 */
	class CQThisItemClickListener implements View.OnClickListener {

		private int mPosition;
		private CQEntity mOneItem;
		private View mConvertView;
		private ViewHolder mVh;
		private int mWhich;

		public CQThisItemClickListener(int position, View convertView,
				CQEntity oneItem, int which) {
			super();
			this.mPosition = position;
			this.mConvertView = convertView;
			this.mOneItem = oneItem;
			this.mWhich = which;
		}

		/**
		 * Hands the values captured at bind time to the adapter's mListener.
		 */
		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, mOneItem, mWhich);
		}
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
		Button mBtntogame;
		Button mBtntogame1;

	}
}
