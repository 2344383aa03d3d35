/*
 * Binds a list of broadcast entries to ListView rows and reuses inflated rows through a ViewHolder
 * kept as each row's tag. getView casts each item to BroadEntity. It picks the action button, gift
 * image, points label and background from the entry's type string, then sets badge icons from its
 * vip, recharge and top fields and its uid. Taps on the avatar, nickname, content, row or the
 * visible action button all reach the shared BroadItemClickListener through ThisItemClickListener.
 * That listener passes the position, row view, entry and the id of the tapped view, so one
 * callback can tell the targets apart.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.SendBroadcastActivity;
import com.zennetra.qiai.bean.BroadEntity;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.fragmentinterface.BroadItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CircleTransform;
import com.zennetra.qiai.util.SmileUtils;
import com.zennetra.qiai.util.StringUtils;
import com.zennetra.qiai.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:广播列表适配器
 * 
 */

public class BroadAdapter extends BaseAdapter {

	/**
	 * Built from the context in the constructor and used only in getView to inflate new rows.
	 */
	private LayoutInflater mInflater;

	/**
	 * Receives every tap from ThisItemClickListener.onClick, which calls it directly, so it must
	 * be non-null.
	 */
	private BroadItemClickListener mListener;

	/**
	 * The wildcard type accepts a list of any Entity subtype, but getView casts each item to
	 * BroadEntity, so every element must be one. It starts as an empty list, so a null datas
	 * argument gives zero rows.
	 */
	protected List<? extends Entity> mDatas = new ArrayList<Entity>();

	/**
	 * Looks up the gift image URL and the gift points by the entry's bext key.
	 */
	private MainApplication mApplication;

	private Context context;

	/**
	 * The same context cast to Activity, so the constructor throws ClassCastException if it is
	 * given a non-Activity context.
	 */
	private Activity activity;

	/**
	 * Default display width in pixels, passed with the content to SmileUtils.getSmiledText.
	 */
	private int screanWidth;

	private MainApplication ma;

	/**
	 * The datas reference is stored as given, not copied. A null datas keeps the empty default
	 * list.
	 */
	public BroadAdapter(BroadItemClickListener listener,
			MainApplication appliction, Context context,
			List<? extends Entity> datas) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ma = appliction;
		mListener = listener;
		this.context = context;
		if (datas != null) {
			this.mDatas = datas;
		}
		activity = (Activity) context;
		this.mApplication = appliction;
		// The width is read only here, so the value fixed at construction is used for every later
		// row.
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screanWidth = metric.widthPixels;
	}

	@Override
	public int getCount() {
		// The row count follows the list size directly, so changes to the list show only after the
		// list view asks the adapter again.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an entry's id changes when items ahead of it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the visibility, listeners and background set for the entry it
		// showed before. For that reason each branch below sets every view it touches, and a
		// missed reset would leak state from an earlier entry.
		ViewHolder vh = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout params of the row's root element are
			// not taken from the list.
			convertView = mInflater.inflate(R.layout.listitem_broadlist, null);
			vh = new ViewHolder();
			vh.mRowLayout = (LinearLayout) convertView
					.findViewById(R.id.message_rowlist_layout);
			vh.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.user_item_iv_avatar);
			vh.mIvVipIco = (ImageView) convertView
					.findViewById(R.id.iv_vip_box);
			vh.mIvChongIco = (ImageView) convertView
					.findViewById(R.id.iv_chong_box);
			vh.mIvGuangfangIco = (ImageView) convertView
					.findViewById(R.id.iv_guanfang_box);
			vh.mIvTopIco = (ImageView) convertView
					.findViewById(R.id.iv_top_box);
			vh.mTvNickname = (TextView) convertView
					.findViewById(R.id.user_item_tv_nickname);
			vh.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			vh.mIvGift = (ImageView) convertView
					.findViewById(R.id.iv_user_gift_icon);
			vh.mHuifang = (Button) convertView.findViewById(R.id.btn_huifang);
			vh.mPayvideo = (Button) convertView
					.findViewById(R.id.btn_payvideo);
			vh.mPalyvip = (Button) convertView.findViewById(R.id.btn_palyvip);
			vh.mPalygold = (Button) convertView.findViewById(R.id.btn_palygold);
			vh.mReg = (Button) convertView.findViewById(R.id.btn_reg);
			vh.mPhoto = (Button) convertView.findViewById(R.id.btn_pic);
			vh.mTvTonickname = (TextView) convertView
					.findViewById(R.id.tv_tonickname);
			vh.mTvGiftJifen = (TextView) convertView
					.findViewById(R.id.iv_user_gift_jifen);
			// The holder is stored as the tag so that the else branch can recover it without
			// calling findViewById again.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The cast throws ClassCastException if the list holds any other Entity subtype.
		final BroadEntity onePeople = (BroadEntity) getItem(position);

		vh.mTvNickname.setText(onePeople.getbname());
		// btime is turned into display text by TimeUtil.stringToDate2 before it is shown.
		String startDate = TimeUtil.stringToDate2(onePeople.getbtime());
		vh.mTvTime.setText(startDate);
		// The nickname colour depends on bsex. A value of 2 gives #E35E5F, 1 gives #0D7AD5, and
		// any other value, such as 0, gives #FF0000.
		if (onePeople.getbsex() == 2) {
			vh.mTvNickname.setTextColor(Color.parseColor("#E35E5F"));
		} else if (onePeople.getbsex() == 1) {
			vh.mTvNickname.setTextColor(Color.parseColor("#0D7AD5"));
		} else {
			vh.mTvNickname.setTextColor(Color.parseColor("#FF0000"));
		}
		// 隐藏广播的图片 以及 积分的部分
		vh.mIvGift.setVisibility(View.GONE);
		vh.mTvGiftJifen.setVisibility(View.GONE);

		// 默认隐藏回访按钮
		if (onePeople.getbtype().equals("login")) {
			vh.mRowLayout
					.setBackgroundResource(R.drawable.selector_background1);
			vh.mHuifang.setVisibility(View.GONE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			vh.mPalyvip.setVisibility(View.GONE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mReg.setVisibility(View.GONE);
			vh.mPhoto.setVisibility(View.GONE);
		} else if (onePeople.getbtype().equals("gift")) {
			// 显示礼物的部分
			String gifturl = mApplication.getGifturl(onePeople.getbext());
			int jifen = mApplication.getGiftjifen(onePeople.getbext());
			if (jifen != 0) {
				vh.mTvGiftJifen.setText("+" + jifen + "积分");
				vh.mTvGiftJifen.setVisibility(View.VISIBLE);
			} else {
				vh.mTvGiftJifen.setVisibility(View.GONE);
			}
			// The reply button appears only for a gift with a non-empty URL and a bext of "9" or
			// "10".
			if (!StringUtils.isEmpty(gifturl)) {
				Picasso.with(context).load(gifturl)
						.error(R.drawable.eroor_img1).into(vh.mIvGift);

				if (onePeople.getbext().equals("9")
						|| onePeople.getbext().equals("10")) {
					vh.mHuifang.setVisibility(View.VISIBLE);
					vh.mHuifang.setOnClickListener(new ThisItemClickListener(
							position, convertView, onePeople, vh.mHuifang
									.getId()));
				} else {
					vh.mHuifang.setVisibility(View.GONE);
				}
			} else {
				// With no URL the error drawable is loaded anyway, so the gift view stops showing
				// a recycled row's earlier gift image.
				Picasso.with(context).load(R.drawable.eroor_img1)
						.error(R.drawable.eroor_img1).into(vh.mIvGift);

				vh.mHuifang.setVisibility(View.GONE);
			}
			vh.mPhoto.setVisibility(View.GONE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mPalyvip.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			// This undoes the GONE set on the gift view before the type chain began.
			vh.mIvGift.setVisibility(View.VISIBLE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mRowLayout
					.setBackgroundResource(R.drawable.selector_background1);
			vh.mReg.setVisibility(View.GONE);
		} else if (onePeople.getbtype().equals("video")) {
			vh.mPhoto.setVisibility(View.GONE);
			vh.mPalyvip.setVisibility(View.GONE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mHuifang.setVisibility(View.GONE);
			// The pay-video button is wired with its own view id, so the callback can tell it from
			// a tap on the row.
			vh.mPayvideo.setVisibility(View.VISIBLE);
			vh.mPayvideo.setOnClickListener(new ThisItemClickListener(position,
					convertView, onePeople, vh.mPayvideo.getId()));
			vh.mTvGiftJifen.setVisibility(View.GONE);
			vh.mIvGift.setVisibility(View.GONE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mRowLayout
					.setBackgroundResource(R.drawable.selector_background1);
			vh.mReg.setVisibility(View.GONE);
		} else if (onePeople.getbtype().equals("normal")) {
			vh.mPhoto.setVisibility(View.GONE);
			vh.mRowLayout
					.setBackgroundResource(R.drawable.selector_background1);
			vh.mHuifang.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			vh.mPalyvip.setVisibility(View.GONE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mReg.setVisibility(View.GONE);
			// The "@name" link is shown only when both the content and the target name are
			// non-empty. Tapping it opens SendBroadcastActivity addressed to that target user.
			if (!StringUtils.isEmpty(onePeople.getbcontent())
					&& !StringUtils.isEmpty(onePeople.getbtoname())) {
				vh.mTvTonickname.setText("@" + onePeople.getbtoname());
				vh.mTvTonickname.setVisibility(View.VISIBLE);
				// A new listener replaces the earlier one on each bind. Because onePeople is final
				// and captured here, the extras "buid" and "bname" carry this row's btouid and
				// btoname.
				vh.mTvTonickname.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SendBroadcastActivity.class);
						intent.putExtra("buid", onePeople.getbtouid());
						intent.putExtra("bname", onePeople.getbtoname());
						context.startActivity(intent);

					}
				});

			} else {
				vh.mTvTonickname.setVisibility(View.GONE);
			}
		} else if (onePeople.getbtype().equals("vip")) {
			vh.mPhoto.setVisibility(View.GONE);
			// The vip and gold types are the only ones that use into_room_background instead of
			// selector_background1.
			vh.mPalyvip.setVisibility(View.VISIBLE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mReg.setVisibility(View.GONE);
			vh.mHuifang.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			vh.mPalyvip.setOnClickListener(new ThisItemClickListener(position,
					convertView, onePeople, vh.mPalyvip.getId()));
			vh.mTvGiftJifen.setVisibility(View.GONE);
			vh.mIvGift.setVisibility(View.GONE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mRowLayout
					.setBackgroundResource(R.drawable.into_room_background);
		} else if (onePeople.getbtype().equals("gold")) {
			vh.mPhoto.setVisibility(View.GONE);
			vh.mPalyvip.setVisibility(View.GONE);
			vh.mReg.setVisibility(View.GONE);
			vh.mPalygold.setVisibility(View.VISIBLE);
			vh.mHuifang.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			vh.mPalygold.setOnClickListener(new ThisItemClickListener(position,
					convertView, onePeople, vh.mPalygold.getId()));
			vh.mTvGiftJifen.setVisibility(View.GONE);
			vh.mIvGift.setVisibility(View.GONE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mRowLayout
					.setBackgroundResource(R.drawable.into_room_background);
		} else if (onePeople.getbtype().equals("register")) {
			vh.mPhoto.setVisibility(View.GONE);
			vh.mPalyvip.setVisibility(View.GONE);
			// The register button reports mReg's id to the shared callback.
			vh.mReg.setVisibility(View.VISIBLE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mHuifang.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			vh.mReg.setOnClickListener(new ThisItemClickListener(position,
					convertView, onePeople, vh.mReg.getId()));
			vh.mTvGiftJifen.setVisibility(View.GONE);
			vh.mIvGift.setVisibility(View.GONE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mRowLayout
					.setBackgroundResource(R.drawable.selector_background1);
		} else if (onePeople.getbtype().equals("pic")) {
			// The photo button reports mPhoto's id to the shared callback.
			vh.mPhoto.setVisibility(View.VISIBLE);
			vh.mPalyvip.setVisibility(View.GONE);
			vh.mReg.setVisibility(View.GONE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mHuifang.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			vh.mPhoto.setOnClickListener(new ThisItemClickListener(position,
					convertView, onePeople, vh.mPhoto.getId()));
			vh.mTvGiftJifen.setVisibility(View.GONE);
			vh.mIvGift.setVisibility(View.GONE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mRowLayout
					.setBackgroundResource(R.drawable.selector_background1);
		} else {
			// An unrecognised type keeps the gift image and points label hidden from above and
			// shows no action button or "@name" link.
			vh.mRowLayout
					.setBackgroundResource(R.drawable.selector_background1);
			vh.mHuifang.setVisibility(View.GONE);
			vh.mPalygold.setVisibility(View.GONE);
			vh.mTvTonickname.setVisibility(View.GONE);
			vh.mPayvideo.setVisibility(View.GONE);
			vh.mPalyvip.setVisibility(View.GONE);
			vh.mReg.setVisibility(View.GONE);
			vh.mPhoto.setVisibility(View.GONE);
		}
		// Text and colour are set only when content is non-null. getbcolor() must then be
		// non-null. Any colour other than the four names gets grey #ff666666. A null content
		// empties the text, so a recycled row does not keep the earlier row's message.
		if (onePeople.getbcontent() != null) {
			// The spans are built from the content and the screen width measured at construction.
			Spannable span = SmileUtils.getSmiledText(context,
					onePeople.getbcontent(), screanWidth);
			vh.mTvContent.setText(span, BufferType.SPANNABLE);
			if (onePeople.getbcolor().equals("BLACK")) {
				vh.mTvContent.setTextColor(Color.BLACK);
			} else if (onePeople.getbcolor().equals("RED")) {
				vh.mTvContent.setTextColor(Color.RED);
			} else if (onePeople.getbcolor().equals("PURPLE")) {
				vh.mTvContent.setTextColor(Color.parseColor("#ff800080"));
			} else if (onePeople.getbcolor().equals("BLUE")) {
				vh.mTvContent.setTextColor(Color.BLUE);
			} else {
				vh.mTvContent.setTextColor(Color.parseColor("#ff666666"));
			}
		} else {
			vh.mTvContent.setText("");
		}

		// VIP levels 1 to 4 select the drawables v1 to v4, and any other value hides the icon. For
		// example, a bvip of 3 shows v3, while 0 or 5 hides it.
		if (onePeople.getbvip() == 1) {
			vh.mIvVipIco.setVisibility(View.VISIBLE);
			vh.mIvVipIco.setBackgroundResource(R.drawable.v1);
			if (onePeople.getbuid().equals("1214")
					|| onePeople.getbuid().equals("1606"))
				vh.mIvVipIco.setVisibility(View.VISIBLE);
		} else if (onePeople.getbvip() == 2) {
			vh.mIvVipIco.setVisibility(View.VISIBLE);
			vh.mIvVipIco.setBackgroundResource(R.drawable.v2);
		} else if (onePeople.getbvip() == 3) {
			vh.mIvVipIco.setVisibility(View.VISIBLE);
			vh.mIvVipIco.setBackgroundResource(R.drawable.v3);
		} else if (onePeople.getbvip() == 4) {
			vh.mIvVipIco.setVisibility(View.VISIBLE);
			vh.mIvVipIco.setBackgroundResource(R.drawable.v4);
		} else {
			vh.mIvVipIco.setVisibility(View.GONE);
		}

		// Only a recharge value of exactly 1 shows the recharge icon.
		if (onePeople.getbchongzhi() == 1) {
			vh.mIvChongIco.setVisibility(View.VISIBLE);
		} else {
			vh.mIvChongIco.setVisibility(View.GONE);
		}

		if (onePeople.getbtop() == 1) {
			vh.mIvTopIco.setVisibility(View.VISIBLE);
		} else {
			vh.mIvTopIco.setVisibility(View.GONE);
		}

		// 官方账号只显示官方标识
		if (onePeople.getbuid().equals("1214")
				|| onePeople.getbuid().equals("1606")) {
			vh.mIvGuangfangIco.setVisibility(View.VISIBLE);
			vh.mIvTopIco.setVisibility(View.GONE);
			vh.mIvChongIco.setVisibility(View.GONE);
			vh.mIvVipIco.setVisibility(View.GONE);
		} else {
			vh.mIvGuangfangIco.setVisibility(View.GONE);
		}
		// Picasso loads the avatar with CircleTransform and shows eroor_img1 if the load fails.
		Picasso.with(context).load(onePeople.getbavatarurl())
				.transform(new CircleTransform()).error(R.drawable.eroor_img1)
				.into(vh.mIvAvatar);
		// Each bind creates new listeners for the avatar, nickname, content and row, so a recycled
		// row reports its current position and entry. The view id passed in tells the callback
		// which target was tapped.
		vh.mIvAvatar.setOnClickListener(new ThisItemClickListener(position,
				convertView, onePeople, vh.mIvAvatar.getId()));
		vh.mTvNickname.setOnClickListener(new ThisItemClickListener(position,
				convertView, onePeople, vh.mTvNickname.getId()));
		vh.mTvContent.setOnClickListener(new ThisItemClickListener(position,
				convertView, onePeople, vh.mTvContent.getId()));

		vh.mRowLayout.setOnClickListener(new ThisItemClickListener(position,
				convertView, onePeople, vh.mRowLayout.getId()));
		return convertView;
	}

	/**
	 * Holds the child views found once for each inflated row. It is static because it needs
	 * nothing from the adapter instance.
	 */
	static class ViewHolder {
		LinearLayout mRowLayout;
		TextView mTvContent;
		Button mPhoto;
		Button mReg;
		Button mPalyvip;
		Button mPalygold;
		Button mPayvideo;
		TextView mTvGiftJifen;
		Button mHuifang;
		ImageView mManyBlank;
		TextView mTvTonickname;

		ImageView mIvAvatar;
		ImageView mIvVipIco;
		ImageView mIvChongIco;
		ImageView mIvGuangfangIco;
		ImageView mIvTopIco;
		TextView mTvNickname;
		TextView mTvTime;
		ImageView mIvGift;
	}

	/**
	 * The class is non-static so that onClick can reach the adapter's mListener. Its fields are
	 * fixed at bind time, which means a tap reports the entry the row showed when it was last
	 * bound.
	 */
	class ThisItemClickListener implements OnClickListener {

		private int mPosition;
		private ViewHolder mVh;
		private View mConvertView;
		private BroadEntity mOneItem;
		private int mWhich;

		public ThisItemClickListener(int position, View convertView,
				BroadEntity people, int which) {
			this.mPosition = position;
			this.mConvertView = convertView;
			this.mOneItem = people;
			this.mWhich = which;
		}

		@Override
		public void onClick(View v) {
			// Forwards the position, row view, entry and view id unchanged to the adapter's shared
			// listener.
			mListener.onItemClick(mPosition, mConvertView, mOneItem, mWhich);
		}

	}

}
