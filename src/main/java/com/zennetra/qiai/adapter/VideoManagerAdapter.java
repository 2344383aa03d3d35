/*
 * Lays out video thumbnails as square cells, three to a row of the given width, each with a status
 * line and, in multi-select mode, a selection overlay. The selection mode is read from the
 * VideoManagerClickListener on every bind. The checked state lives in mAllCheckedMap, keyed by
 * position, so it survives view recycling. mAllConvertView records views by position so
 * resetChecked and hideManyChecked can update cells without a rebind. Clicks and long clicks on a
 * thumbnail reach the listener through OneItemClick, carrying the item, its position and its cell.
 */
package com.zennetra.qiai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.MovingEntity;
import com.zennetra.qiai.fragmentinterface.VideoManagerClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.view.UserPhotosImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoManagerAdapter extends BaseObjectListAdapter {
	public final static Object USERPHOTOVIEW = "user_photo_tag_for_search";

	private Context context;

	private VideoManagerClickListener mListener;

	private Map<Integer, View> checkedView = new HashMap<Integer, View>();

	/**
	 * Holds the first view bound to each position, and later binds never replace it. Because views
	 * are recycled, one view can sit under several positions.
	 */
	private Map<Integer, View> mAllConvertView = new HashMap<Integer, View>();

	/**
	 * Checked state per position; getView fills in false for any position it has not yet seen.
	 */
	private Map<Integer, Boolean> mAllCheckedMap = new HashMap<Integer, Boolean>();

	private int areaWidth, oneWidth;

	public VideoManagerAdapter(int thisSex, VideoManagerClickListener rListener,
			MainApplication application, Context context,
			List<? extends Entity> datas, int showAreaWidth) {
		super(application, context, datas);
		this.context = context;
		mListener = rListener;
		// 18 px is taken off the width before it is split in three. For example, a showAreaWidth
		// of 1080 gives areaWidth 1062 and oneWidth 354. Integer division already drops any
		// remainder before Math.floor sees it.
		areaWidth = (showAreaWidth - 18);
		oneWidth = (int) Math.floor(areaWidth / 3);
	}

	/**
	 * Only the data is set here: mListener stays null and oneWidth stays 0.
	 */
	public VideoManagerAdapter(MainApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = buildOneItemView();
		}
		if (mAllCheckedMap.get(position) == null) {
			mAllCheckedMap.put(position, false);
		}
		// Views this adapter hands out come from buildOneItemView, which sets this tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		MovingEntity oneData = (MovingEntity) getItem(position);

		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both sides are oneWidth, which makes every cell square.
		mLayoutParams.height = oneWidth;
		mLayoutParams.width = oneWidth;
		holder.mBox.setLayoutParams(mLayoutParams);
		holder.mSelected.setVisibility(View.GONE);

		// 绑定图片
		UserPhotosImageView photo_1 = new UserPhotosImageView(this.context);
		// A new thumbnail view is made on every bind rather than reused. Picasso shows the error
		// drawable if the URL fails to load.
		Picasso.with(this.context).load(oneData.getAvatarUrl())
				.error(R.drawable.eroor_img1).into(photo_1);
		LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		photo_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photo_1.setIndexInListData(position);
		photo_1.setLayoutParams(photoParams);
		photo_1.setTag(USERPHOTOVIEW);

		// 设置图片点击事件
		
		holder.mAvatar_box_blank.getBackground().setAlpha(110);
		// One handler serves both click and long click, so both report the same item, position and
		// cell.
		OneItemClick oneItemClick = new OneItemClick(mListener, position,
				oneData, convertView);
		photo_1.setOnClickListener(oneItemClick);

		photo_1.setOnLongClickListener(oneItemClick);
		// Clearing first keeps a recycled cell from holding the previous row's thumbnail alongside
		// the new one.
		holder.mImageLayout.removeAllViews();
		holder.mImageLayout.addView(photo_1);
		
		// For type "0" no play count is shown, and the points label is blanked so a recycled cell
		// shows no old value.
		if(oneData.getType().equals("0")){//视频审核中
			holder.mAvatar_box_text.setText("视频审核中...");
			holder.chatting_length_iv.setText("");
		}else{
			holder.mAvatar_box_text.setText(oneData.getPhotoNum() + "播放");
			holder.chatting_length_iv.setText(oneData.getRose()+"积分");
		}
		
		
		// 根据当前模式显示或隐藏多选按钮，并更新选中状态
		showOneCheckAction(position, convertView);
		// 记录所有View
		if (mAllConvertView.get(position) == null) {
			mAllConvertView.put(position, convertView);
		}

		return convertView;
	}

	/**
	 * 根据当前模式显示或隐藏多选按钮，并更新选中状态
	 */
	private void showOneCheckAction(int position, View convertView) {
		// The mode is asked of the listener on each call, so a mode change shows up as cells are
		// rebound.
		VideoManagerClickListener.SHOW_TYPE showType = mListener.getNowShowType();
		if (showType == VideoManagerClickListener.SHOW_TYPE.ONE_ACTION) {
			hideManyCheckedOne(convertView);
		} else {
			showManyCheckedOne(convertView);
		}
		// This runs after either branch, so the selected and unselected icons always end up
		// matching the stored state for the position.
		clickStyle(mAllCheckedMap.get(position), convertView);
	}

	/**
	 * 点击事件
	 * 
	 * @param checked
	 * @param convertView
	 * @param index
	 */
	public void setClickStype(boolean checked, View convertView, int index) {
		// Updates the cell at once and stores the state, so later binds of this position redraw it
		// the same way.
		clickStyle(checked, convertView);
		mAllCheckedMap.put(index, checked);
	}

	public void clickStyle(boolean checked, View cView) {
		if (checked) {
			// 选中
			cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(
					View.VISIBLE);
			cView.findViewById(R.id.iv_my_photo_m_selected_blank)
					.setVisibility(View.VISIBLE);
			cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(
					View.GONE);
			cView.findViewById(R.id.ll_picture).setBackgroundResource(
					R.color.white);
		} else {
			// 未选中
			cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(
					View.GONE);
			cView.findViewById(R.id.iv_my_photo_m_selected_blank)
					.setVisibility(View.GONE);
			cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(
					View.VISIBLE);
			cView.findViewById(R.id.ll_picture).setBackgroundResource(
					R.color.white);
		}
	}

	public void resetChecked() {
		// 数据重置
		if (mAllCheckedMap.size() > 0) {
			// Only values change while iterating keySet, so the map is not structurally modified
			// during the loop.
			for (int key : mAllCheckedMap.keySet()) {
				mAllCheckedMap.put(key, false);
			}
		}

		if (mAllConvertView.size() > 0) {
			for (int key : mAllConvertView.keySet()) {
				// This covers only recorded views; other cells pick up the cleared state from
				// mAllCheckedMap when they are next bound.
				View cView = mAllConvertView.get(key);
				resetCheckedOne(cView);
			}
		}
	}

	/**
	 * View点击状态重置
	 * 
	 * @param cView
	 */
	private void resetCheckedOne(View cView) {
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(
				View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(
				View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(
				View.VISIBLE);
		cView.findViewById(R.id.ll_picture).setBackgroundResource(R.color.white);
		// Unlike clickStyle, this also shows the multi-select action layout.
		cView.findViewById(R.id.rl_many_action_layout).setVisibility(
				View.VISIBLE);
	}

	/**
	 * 隐藏多选按钮
	 */
	public void hideManyChecked() {
		if (mAllConvertView.size() > 0) {
			// Like resetChecked, this reaches only views recorded in mAllConvertView and leaves
			// the checked map untouched.
			for (int key : mAllConvertView.keySet()) {
				View cView = mAllConvertView.get(key);
				hideManyCheckedOne(cView);
			}
		}
	}

	/**
	 * 隐藏多选按钮(单个View)
	 * 
	 * @param cView
	 */
	private void hideManyCheckedOne(View cView) {

		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(
				View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(
				View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(
				View.GONE);
		cView.findViewById(R.id.rl_many_action_layout).setVisibility(View.GONE);
	}

	/**
	 * 打开多选按钮
	 */
	private void showManyCheckedOne(View cView) {
		// 显示多选状态按钮
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(
				View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(
				View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(
				View.GONE);
		// All three selection icons start hidden and only the action layout shows until clickStyle
		// sets the icons.
		cView.findViewById(R.id.rl_many_action_layout)
				.setVisibility(View.VISIBLE);
	}

	private View buildOneItemView() {

		// Inflated with a null parent, so the cell's size comes from the params getView later
		// gives mBox.
		View itemConverView = mInflater.inflate(R.layout.video_manage_item,
				null);
		ViewHolder holder = new ViewHolder();

		// 总布局
		holder.mBox = (RelativeLayout) itemConverView
				.findViewById(R.id.rl_my_photo_m_box);

		holder.mImageLayout = (LinearLayout) itemConverView
				.findViewById(R.id.ll_picture);

		holder.mVideo_icon = (ImageView) itemConverView.findViewById(R.id.video_icon);
		
		// 覆盖层
		holder.mAvatar_box_blank = (ImageView) itemConverView
				.findViewById(R.id.me_avatar_box_blank);
		// 文字描述
		holder.mAvatar_box_text = (TextView) itemConverView
				.findViewById(R.id.me_avatar_box_text);
		
		holder.chatting_length_iv = (TextView) itemConverView
				.findViewById(R.id.chatting_length_iv);
		// 选中状态图标
		holder.mSelected = (ImageView) itemConverView
				.findViewById(R.id.iv_my_photo_m_selected);
		// 未选中状态图标
		holder.mSelectedNo = (ImageView) itemConverView
				.findViewById(R.id.iv_my_photo_m_selected_no);
		// 多选操作布局
		holder.mActionLayout = (RelativeLayout) itemConverView
				.findViewById(R.id.rl_many_action_layout);
		// 选中覆盖层
		holder.mBlank = (ImageView) itemConverView
				.findViewById(R.id.iv_my_photo_m_selected_blank);
		// getView reads this holder back from the tag on every bind.
		itemConverView.setTag(holder);
		return itemConverView;
	}

	static class ViewHolder {
		RelativeLayout mBox;
		ImageView mBlank;
		ImageView mSelected;
		ImageView mSelectedNo;
		RelativeLayout mActionLayout;
		
		TextView chatting_length_iv;
		
		ImageView mVideo_icon;
		LinearLayout mImageLayout;
		ImageView mAvatar_box_blank;
		TextView mAvatar_box_text;
	}

	/**
	 * Captures one bind's item, position and cell; the listener also receives the view that was
	 * touched.
	 */
	public class OneItemClick implements View.OnClickListener,
			View.OnLongClickListener {
		private MovingEntity rcRowData;
		private VideoManagerClickListener rcListener;
		private int mIndex;
		private View convertView;

		public OneItemClick(VideoManagerClickListener rListener, int position,
				MovingEntity rowData, View cView) {
			rcRowData = rowData;
			rcListener = rListener;
			mIndex = position;
			convertView = cView;
		}

		@Override
		public void onClick(View v) {
			rcListener.onPhotoOneClick(rcRowData, mIndex, v, convertView);
		}

		@Override
		public boolean onLongClick(View v) {
			// The listener's result goes back to Android, where true consumes the long press so no
			// click follows.
			return rcListener.onPhotoLongClick(rcRowData, mIndex, v,
					convertView);
		}
	}
}
