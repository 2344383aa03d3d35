/*
 * Feeds a ListView of broadcast posts (BroadEntity) that scrolls without end: getCount reports
 * Integer.MAX_VALUE and getView maps each position onto the data list with a modulo, so the posts
 * repeat in a loop. The constructor reads the screen width once, and getView passes it to
 * SmileUtils when turning post text into a Spannable. Each row is bound from one entity: a
 * nickname colored by sex code, the formatted time, an optional @target line, badge icons, colored
 * content and a circular avatar loaded by Picasso. Click listeners open UserInfoActivity or
 * SendBroadcastActivity, and refresh swaps the list and redraws.
 */
package com.zennetra.qiai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.SendBroadcastActivity;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.bean.BroadEntity;
import com.zennetra.qiai.bean.CQEntity;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.fragmentinterface.CQItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CircleTransform;
import com.zennetra.qiai.util.SmileUtils;
import com.zennetra.qiai.util.StringUtils;
import com.zennetra.qiai.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *  广播列表的适配器
 * 
 */
public class BroadTopAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so getView's size check works before any data arrives; the
	 * constructor and refresh replace it with the caller's list, which is held by reference.
	 */
	protected List<? extends Entity> mDatas = new ArrayList<Entity>();

	private LayoutInflater mInflater;
	private MainApplication ma;
	private Activity activity;
	private CQItemClickListener mListener;
	/**
	 * Screen width in pixels, read once in the constructor and handed to SmileUtils.getSmiledText
	 * for every row.
	 */
	private int screanWidth;

	private Context context;

	public BroadTopAdapter(MainApplication application, Context context,
			List<? extends Entity> datas) {
		super();
		mInflater = LayoutInflater.from(context);
		ma = application;
		this.context = context;
		if (datas != null) {
			mDatas = datas;
		}
		// The cast requires the context to be an Activity, since the window manager is reached
		// through it; any other Context throws ClassCastException here.
		activity = (Activity) context;
		// 手机的分辨率
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screanWidth = metric.widthPixels; // 屏幕宽度（像素）
	}

	// 让当前的ListView的longCount一直为Integer.MAX_VALUE
	@Override
	public int getCount() {
		// Because of this, getItem must never get the raw position on a shorter list; getView
		// reduces it with a modulo first.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so the position must already lie in 0..size-1, as getView's
		// position % size guarantees.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the held list with the caller's and asks the ListView to rebind the visible rows.
	 */
	public void refresh(List<? extends Entity> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	// 页面缓存加载
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
		// reuses that tag, so every view below must be set again on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_topbroadlist,
					null);
			holder = new ViewHolder();
			holder.mRowLayout = (LinearLayout) convertView
					.findViewById(R.id.message_rowlist_layout);
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.user_item_iv_avatar);
			holder.mIvVipIco = (ImageView) convertView
					.findViewById(R.id.iv_vip_box);
			holder.mIvChongIco = (ImageView) convertView
					.findViewById(R.id.iv_chong_box);
			holder.mIvGuangfangIco = (ImageView) convertView
					.findViewById(R.id.iv_guanfang_box);
			holder.mIvTopIco = (ImageView) convertView
					.findViewById(R.id.iv_top_box);
			holder.mTvNickname = (TextView) convertView
					.findViewById(R.id.user_item_tv_nickname);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.mTvTonickname = (TextView) convertView
					.findViewById(R.id.tv_tonickname);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		// 解决ListView复用时引起的数组越界问题
		if (mDatas.size() == 0) {
			// With no data the modulo below would divide by zero, so nothing is bound and null is
			// returned instead of the row.
			convertView = null;
		} else {
		
		// Wraps the endless position into the list: with 3 posts, position 7 gives 7 % 3 = 1, the
		// second post.
		final BroadEntity onePeople = (BroadEntity) getItem(position % mDatas.size());
		
		holder.mTvNickname.setText(onePeople.getbname());

		String startDate = TimeUtil.stringToDate2(onePeople.getbtime());
		holder.mTvTime.setText(startDate);
		// A bsex value of 2 selects one ARGB nickname color; every other value gets the other one.
		if (onePeople.getbsex() == 2) {
			holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
		} else {
			holder.mTvNickname.setTextColor(Color.parseColor("#ff6060FF"));
		}
		
		// The @ line is shown only for the "normal" type, and only when both the content and the
		// target name are non-empty.
		if (onePeople.getbtype().equals("normal")) {
			if (!StringUtils.isEmpty(onePeople.getbcontent()) && !StringUtils.isEmpty(onePeople.getbtoname())) {
			holder.mTvTonickname.setText("@"+onePeople.getbtoname());
			holder.mTvTonickname.setVisibility(View.VISIBLE);
			// Tapping the @name opens UserInfoActivity for btouid, the target's uid, not the
			// poster's.
			holder.mTvTonickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("UserUid", onePeople.getbtouid());
					context.startActivity(intent);
				}
			});
			} else {
				holder.mTvTonickname.setVisibility(View.GONE);
			}
		} else {
			holder.mTvTonickname.setVisibility(View.GONE);
		}
				
		// VIP levels 1 to 4 each set their own badge drawable, v1 to v4; any other value hides the
		// badge.
		if (onePeople.getbvip()==1) {
			holder.mIvVipIco.setVisibility(View.VISIBLE);
			holder.mIvVipIco.setBackgroundResource(R.drawable.v1);
			
			if (onePeople.getbuid().equals("1214") || onePeople.getbuid().equals("1606")) {
				holder.mIvVipIco.setVisibility(View.VISIBLE);
			}
		
		} else if (onePeople.getbvip()==2) {
			holder.mIvVipIco.setVisibility(View.VISIBLE);
			holder.mIvVipIco.setBackgroundResource(R.drawable.v2);
		} else if (onePeople.getbvip()==3) {
			holder.mIvVipIco.setVisibility(View.VISIBLE);
			holder.mIvVipIco.setBackgroundResource(R.drawable.v3);
		} else if (onePeople.getbvip()==4) {
			holder.mIvVipIco.setVisibility(View.VISIBLE);
			holder.mIvVipIco.setBackgroundResource(R.drawable.v4);
		} else {
			holder.mIvVipIco.setVisibility(View.GONE);
		}
		
		
		
	
		// A recycled row may carry the previous post's icons, so each badge is set visible or gone
		// explicitly.
		if (onePeople.getbchongzhi() == 1) {
			holder.mIvChongIco.setVisibility(View.VISIBLE);
		} else {
			holder.mIvChongIco.setVisibility(View.GONE);
		}
		
		if (onePeople.getbtop()==1) {
			holder.mIvTopIco.setVisibility(View.VISIBLE);
		} else {
			holder.mIvTopIco.setVisibility(View.GONE);
		}
		
		// Runs after the VIP, recharge and top checks so that for buid 1214 or 1606 it shows
		// mIvGuangfangIco and forces those three icons hidden.
		if (onePeople.getbuid().equals("1214") || onePeople.getbuid().equals("1606")) {
			holder.mIvGuangfangIco.setVisibility(View.VISIBLE);
			holder.mIvTopIco.setVisibility(View.GONE);
			holder.mIvChongIco.setVisibility(View.GONE);
			holder.mIvVipIco.setVisibility(View.GONE);
		} else {
			holder.mIvGuangfangIco.setVisibility(View.GONE);
		}
		
		// A null body clears the text so a recycled row shows no stale content; otherwise the text
		// goes through SmileUtils with the screen width before display.
		if (onePeople.getbcontent() != null) {
			Spannable span = SmileUtils.getSmiledText(context,
					onePeople.getbcontent(), screanWidth);
			holder.mTvContent.setText(span, TextView.BufferType.SPANNABLE);
			// bcolor names BLACK, RED, PURPLE and BLUE map to fixed colors; any other name falls
			// back to a default color.
			if (onePeople.getbcolor().equals("BLACK")) {
				holder.mTvContent.setTextColor(Color.BLACK);
			} else if (onePeople.getbcolor().equals("RED")) {
				holder.mTvContent.setTextColor(Color.RED);
			} else if (onePeople.getbcolor().equals("PURPLE")) {
				holder.mTvContent.setTextColor(Color.parseColor("#ff800080"));
			} else if (onePeople.getbcolor().equals("BLUE")) {
				holder.mTvContent.setTextColor(Color.BLUE);
			} else {
				holder.mTvContent.setTextColor(Color.parseColor("#ff666666"));
			}		
		} else {
			holder.mTvContent.setText("");
		}
		
		
		// 头像的处理
		Picasso.with(context).load(onePeople.getbavatarurl())
				.transform(new CircleTransform()).error(R.drawable.eroor_img1)
				.into(holder.mIvAvatar);
				
		// The user's own posts get no avatar or nickname listeners, and a recycled row's are
		// cleared. Tapping another user's nickname opens SendBroadcastActivity with that user's
		// buid and bname.
		if (!ma.UserID().equals(onePeople.getbuid())) {
			// The avatar opens UserInfoActivity with the poster's buid under the extra key
			// UserUid.
			holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("UserUid", onePeople.getbuid());
					context.startActivity(intent);
				}
			});
			holder.mTvNickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SendBroadcastActivity.class);
					intent.putExtra("buid", onePeople.getbuid());
					intent.putExtra("bname", onePeople.getbname());
					context.startActivity(intent);
				}
			});
		} else {
			holder.mIvAvatar.setOnClickListener(null);
			holder.mTvNickname.setOnClickListener(null);
		}
	

	
		}
		return convertView;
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
		 * Forwards the position, row view, entity and view id captured at construction to
		 * mListener.onItemClick.
		 */
		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, mOneItem, mWhich);
		}
	}

	/**
	 * Holds the child views found at inflation; stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		LinearLayout mRowLayout;
		ImageView mIvAvatar;
		ImageView mIvVipIco;
		ImageView mIvChongIco;
		ImageView mIvGuangfangIco;
		ImageView mIvTopIco;
		ImageView mManyBlank;
		TextView mTvNickname;
		TextView mTvTime;
		TextView mTvContent;
		TextView mTvTonickname;
	}
}
