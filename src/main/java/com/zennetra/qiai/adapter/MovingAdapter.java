/*
 * Binds each row of a list of user activity entries from a MovingEntity onto views cached in a
 * ViewHolder. Each row shows avatar, VIP state, sex, age, height, city and photo count, followed
 * by either text content or up to three photo thumbnails. Tapping a thumbnail opens
 * PhotoBrowserActivity with that row's photo list and the tapped index. A shared MsgEntity list
 * decides whether a row shows the greeting button or its alternate; SetHelloNewMsg replaces that
 * list. Taps on the greeting button, avatar, nickname and content area go through
 * ThisItemClickListener to the MovingItemClickListener given to the constructor.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.PhotoBrowserActivity;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.MovingEntity;
import com.zennetra.qiai.bean.MsgEntity;
import com.zennetra.qiai.bean.UserPhotoEntity;
import com.zennetra.qiai.fragmentinterface.MovingItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.sqlite.DbDataOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovingAdapter extends BaseObjectListAdapter{
	/**The Context*/
	private Context ct;
	/**打招呼数据*/
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();
	/**The Click Listener*/
	private MovingItemClickListener mListener;
	
	/**
	 * The Constructor
	 * @param fragment
	 * @param app
	 * @param context
	 * @param data
	 */
	public MovingAdapter(MovingItemClickListener fragment,
			MainApplication app, Context context, List<? extends Entity> data,ArrayList<MsgEntity> Msglist) {
		// The base class keeps the data list and supplies mInflater and getItem, which getView
		// uses; neither is declared in this class.
		super(app, context, data);
		ct = context;
		mListener = fragment;
		// The caller's list object itself is kept, not a copy, so changes the caller makes to it
		// later are seen on the next bind.
		mMsg = Msglist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view that has no holder tag is treated like a fresh row and inflated again,
		// so every path below has a fully populated holder.
		if (convertView == null || holder == null) {
			convertView = mInflater.inflate(R.layout.listitem_moving,
					null);
			holder = new ViewHolder();
			
			holder.moving_ll_item_photonum = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_photonum);
			holder.moving_ll_item_height = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_height);
			holder.moving_ll_item_city = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_city);
			
			/**头像*/
			holder.moving_avatar_box = (ImageView) convertView.findViewById(R.id.moving_avatar_box);
			holder.moving_avatar_vip_box = (ImageView) convertView.findViewById(R.id.moving_avatar_vip_box);
			holder.moving_avatar_novip_box = (ImageView) convertView.findViewById(R.id.moving_avatar_novip_box);
			/**呢称*/
			holder.moving_tv_item_nick = (TextView) convertView.findViewById(R.id.moving_tv_item_nick);
			/**性别*/
			holder.moving_tv_item_sex = (TextView) convertView.findViewById(R.id.moving_tv_item_sex);
			/**年龄*/
			holder.moving_tv_item_age = (TextView) convertView.findViewById(R.id.moving_tv_item_age);
			/**身高*/
			holder.moving_tv_item_height = (TextView) convertView.findViewById(R.id.moving_tv_item_height);
			/**城市*/
			holder.moving_tv_item_city = (TextView) convertView.findViewById(R.id.moving_tv_item_city);
			/**照片数*/
			holder.moving_tv_item_photonum = (TextView) convertView.findViewById(R.id.moving_tv_item_photonum);
			/**类型*/
			holder.moving_tv_item_type = (TextView) convertView.findViewById(R.id.moving_tv_item_type);
			/**内容*/
			holder.moving_tv_item_content = (TextView) convertView.findViewById(R.id.moving_tv_item_content);
			
			/**内容*/
			holder.moving_Rl_item_content = (RelativeLayout) convertView.findViewById(R.id.moving_Rl_item_content);
			/**照片内容*/
			holder.moving_Rl_item_photo = (RelativeLayout) convertView.findViewById(R.id.moving_Rl_item_photo);
			
			holder.moving_photo_1 = (ImageView) convertView.findViewById(R.id.moving_photo_1);
			holder.moving_photo_2 = (ImageView) convertView.findViewById(R.id.moving_photo_2);
			holder.moving_photo_3 = (ImageView) convertView.findViewById(R.id.moving_photo_3);
			
			holder.moving_ll_photo_1 = (LinearLayout) convertView.findViewById(R.id.moving_ll_photo_1);
			holder.moving_ll_photo_2 = (LinearLayout) convertView.findViewById(R.id.moving_ll_photo_2);
			holder.moving_ll_photo_3 = (LinearLayout) convertView.findViewById(R.id.moving_ll_photo_3);
			
			/**打招呼*/
			holder.moving_hello_button = (Button) convertView.findViewById(R.id.moving_hello_button);
			holder.moving_nohello_button = (Button) convertView.findViewById(R.id.moving_nohello_button);
			holder.moving_tv_item_sex_men = (LinearLayout) convertView.findViewById(R.id.moving_tv_item_sex_men);
			// Storing the holder as the tag lets later recycled rows skip all the findViewById
			// lookups above.
			convertView.setTag(holder);
		}
		
		// The data list must hold MovingEntity objects; if getItem returns null, the recycled view
		// is returned with its old content unchanged.
		MovingEntity onePeople = (MovingEntity) this.getItem(position);
		if (onePeople != null) {
			/**头像*/
			MainApplication.mF.display(holder.moving_avatar_box, onePeople.getAvatarUrl());
			// Only the exact string "1" marks VIP, and any other value takes the non-VIP branch.
			// Each branch sets both boxes and the nickname colour, so a recycled row never keeps
			// the previous entity's look.
			if(onePeople.getIsvip().equals("1")){
				holder.moving_avatar_vip_box.setVisibility(View.VISIBLE);
				holder.moving_avatar_novip_box.setVisibility(View.GONE);
				holder.moving_tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
			}else{
				holder.moving_avatar_vip_box.setVisibility(View.GONE);
				holder.moving_avatar_novip_box.setVisibility(View.VISIBLE);
				holder.moving_tv_item_nick.setTextColor(Color.parseColor("#606060"));
			}
			/**呢称*/
			holder.moving_tv_item_nick.setText(onePeople.getNickname());
			/**性别*/
			if(onePeople.getSex().equals("1")){
				holder.moving_tv_item_sex.setText("♂");
				holder.moving_tv_item_sex.setTextColor(Color.parseColor("#75B4EA"));
				holder.moving_tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
				holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_lan1);
			}else{
				holder.moving_tv_item_sex.setText("♀");
				holder.moving_tv_item_sex.setTextColor(Color.parseColor("#EA6F97"));
				holder.moving_tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
				holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_fen1);
			}
			/**年龄*/
			holder.moving_tv_item_age.setText(onePeople.getAge()+"岁");
			/**身高*/
			if("".equals(onePeople.getHeight())) {
				holder.moving_ll_item_height.setVisibility(View.GONE);
			}else {
				holder.moving_ll_item_height.setVisibility(View.VISIBLE);
				holder.moving_tv_item_height.setText(onePeople.getHeight()+"cm");
				holder.moving_tv_item_height.setVisibility(View.VISIBLE);
			}
			/**城市*/
			if("".equals(onePeople.getCity())) {
				holder.moving_ll_item_city.setVisibility(View.GONE);
			}else {
				holder.moving_tv_item_city.setVisibility(View.VISIBLE);
				holder.moving_tv_item_city.setText(onePeople.getCity());
				holder.moving_ll_item_city.setVisibility(View.VISIBLE);
			}
			/**照片数*/
			if(onePeople.getPhotoNum().equals("0")) {
				holder.moving_ll_item_photonum.setVisibility(View.GONE);
			}else {
				holder.moving_ll_item_photonum.setVisibility(View.VISIBLE);
				holder.moving_tv_item_photonum.setText(onePeople.getPhotoNum());
			}
			/**内容*/
			if(onePeople.getType().equals("uploadphoto")) {
				/**照片内容*/
				holder.moving_Rl_item_content.setVisibility(View.GONE);
				holder.moving_Rl_item_photo.setVisibility(View.VISIBLE);
				holder.moving_tv_item_content.setText("");
				// A new list is built on each bind and captured by that bind's thumbnail
				// listeners, so each row opens the browser with its own photos.
				ArrayList<UserPhotoEntity> mMyPhotoListData = new ArrayList<UserPhotoEntity>();
		        // All three slots start hidden before filling, because a recycled row may still
		        // show thumbnails from another entity, and malformed photo data fills none.
		        // INVISIBLE rather than GONE keeps their space, so two photos leave the third slot
		        // blank.
		        holder.moving_ll_photo_1.setVisibility(View.INVISIBLE);
		        holder.moving_ll_photo_2.setVisibility(View.INVISIBLE);
		        holder.moving_ll_photo_3.setVisibility(View.INVISIBLE);
		        try {
		        	// The photo data is parsed as a JSON array of objects that each need "url",
		        	// "burl" and "picid". A missing key or malformed text throws JSONException,
		        	// which is caught below.
		        	JSONArray jsonObject= new JSONArray(onePeople.getPhotoDate().toString());
		            mMyPhotoListData.clear();
		            // Every entry goes into the list passed to the browser, even when there are
		            // more than three, though only the first three get a thumbnail.
		            for(int i=0;i<jsonObject.length();i++){
		            	JSONObject object = jsonObject.getJSONObject(i);
		            	String url = object.getString("url").toString();
		            	String bavatar = object.getString("burl").toString();
		            	String picid = object.getString("picid").toString();
		            	UserPhotoEntity dataRow = new UserPhotoEntity(picid, "", "", url, bavatar);
		        		mMyPhotoListData.add(dataRow);
		            }
		            // The second pass re-reads each url and fills slots by index; an entry at
		            // index 3 or higher matches none of the branches and is skipped.
		            for(int i=0;i<jsonObject.length();i++){
		            	JSONObject object = jsonObject.getJSONObject(i);
		            	String url = object.getString("url").toString();		
		            	if(i == 0){
		            		// An empty url leaves this slot invisible, so its space stays blank
		            		// and the slots after it keep their positions.
		            		if(!url.equals("")){
			            		MainApplication.mF.display(holder.moving_photo_1,url);
			        			holder.moving_ll_photo_1.setVisibility(View.VISIBLE);
			        			holder.moving_ll_photo_1.setOnClickListener(new View.OnClickListener() {
			        				@Override
			        				public void onClick(View arg0) {
			        					// The photo list goes into the Intent under two keys, and
			        					// indexInList tells the browser which photo to open first:
			        					// 0 for this slot.
			        					Intent pindex = new Intent(ct, PhotoBrowserActivity.class); 
			        					pindex.putExtra("myPhotoListData", mMyPhotoListData);
			        					pindex.putExtra("indexInList", 0);
			        					pindex.putParcelableArrayListExtra("photoList", mMyPhotoListData);
			        					ct.startActivity(pindex);
			        				}
			        			});
		            		}else{
		            			holder.moving_ll_photo_1.setVisibility(View.INVISIBLE);
		            		}
		            	}
		            	if(i == 1){
		            		if(!url.equals("")){
			            		MainApplication.mF.display(holder.moving_photo_2,url);
			        			holder.moving_ll_photo_2.setVisibility(View.VISIBLE);
			        			holder.moving_ll_photo_2.setOnClickListener(new View.OnClickListener() {
			        				@Override
			        				public void onClick(View arg0) {
			        					Intent pindex = new Intent(ct, PhotoBrowserActivity.class); 
			        					pindex.putExtra("myPhotoListData", mMyPhotoListData);
			        					// Index 1 makes the browser open at the second photo of
			        					// the same list.
			        					pindex.putExtra("indexInList", 1);
			        					pindex.putParcelableArrayListExtra("photoList", mMyPhotoListData);
			        					ct.startActivity(pindex);
			        				}
			        			});
		            		}else{
		            			holder.moving_ll_photo_2.setVisibility(View.INVISIBLE);
		            		}
		            	}
		            	if(i == 2){
		            		if(!url.equals("")){
			            		MainApplication.mF.display(holder.moving_photo_3,url);
			        			holder.moving_ll_photo_3.setVisibility(View.VISIBLE);
			        			holder.moving_ll_photo_3.setOnClickListener(new View.OnClickListener() {
			        				@Override
			        				public void onClick(View arg0) {
			        					Intent pindex = new Intent(ct, PhotoBrowserActivity.class); 
			        					pindex.putExtra("myPhotoListData", mMyPhotoListData);
			        					// Index 2 makes the browser open at the third photo.
			        					pindex.putExtra("indexInList", 2);
			        					pindex.putParcelableArrayListExtra("photoList", mMyPhotoListData);
			        					ct.startActivity(pindex);
			        				}
			        			});
		            		}else{
		            			holder.moving_ll_photo_3.setVisibility(View.INVISIBLE);
		            		}
		            	}
		            }
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
			}else {
				/**文字内容*/
				holder.moving_Rl_item_content.setVisibility(View.VISIBLE);
				holder.moving_Rl_item_photo.setVisibility(View.GONE);
				holder.moving_tv_item_content.setText(onePeople.getContent());
			}
			/**类型*/
			holder.moving_tv_item_type.setText(onePeople.getTips());
			
			// When DbDataOperation.isExistuserid matches this uid against mMsg, the alternate
			// button replaces the greeting button. Both are set either way, so recycled rows are
			// reset.
			if(DbDataOperation.isExistuserid(mMsg,onePeople.getUid())){
				holder.moving_hello_button.setVisibility(View.GONE);
				holder.moving_nohello_button.setVisibility(View.VISIBLE);
			}else{
				holder.moving_hello_button.setVisibility(View.VISIBLE);
				holder.moving_nohello_button.setVisibility(View.GONE);
			}
			/**点击事件*/
			holder.moving_hello_button.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_hello_button.getId(),holder));
			holder.moving_avatar_box.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_avatar_box.getId(),holder));
			holder.moving_tv_item_nick.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_tv_item_nick.getId(),holder));
			// The content area passes the nickname's id as its "which" value, so the listener
			// treats a content tap the same as a nickname tap.
			holder.moving_Rl_item_content.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_tv_item_nick.getId(),holder));
		}
		return convertView;
	}
	
	/**
	 * 设置打招呼字段
	 * @param msgList
	 */
	public void SetHelloNewMsg(ArrayList<MsgEntity> msgList){
		// Only the reference is replaced; rows already on screen keep their greeting-button state
		// until they are bound again.
		this.mMsg = msgList; 
	}
	

	/**
	 * The Class ViewHolder
	 *
	 */
	static class ViewHolder {
		LinearLayout mLayout;
		/**头像*/
		ImageView moving_avatar_box,moving_avatar_vip_box,moving_avatar_novip_box;
		/**呢称*/
		TextView moving_tv_item_nick;
		/**性别*/
		TextView moving_tv_item_sex;
		/**年龄*/
		TextView moving_tv_item_age;
		/**身高*/
		TextView moving_tv_item_height;
		/**城市*/
		TextView moving_tv_item_city;
		/**照片数*/
		TextView moving_tv_item_photonum;
		/**类型*/
		TextView moving_tv_item_type;
		/**内容*/
		TextView moving_tv_item_content;
		/**照片内容*/
		ImageView moving_photo_1,moving_photo_2,moving_photo_3;
		/**打招呼*/
		Button moving_hello_button,moving_nohello_button;
		/**性别框*/
		LinearLayout moving_tv_item_sex_men;
		
		LinearLayout moving_ll_item_photonum;
		LinearLayout moving_ll_item_height;
		LinearLayout moving_ll_item_city;

		/**内容*/
		RelativeLayout moving_Rl_item_content;
		/**照片内容*/
		RelativeLayout moving_Rl_item_photo;
		
		LinearLayout moving_ll_photo_1,moving_ll_photo_2,moving_ll_photo_3;
	}
	
	/**
	 * The type This item click listener
	 *
	 */
	class ThisItemClickListener implements View.OnClickListener {
		/**
		 * mWhich holds the id of the tapped control, which the listener and the callback use to
		 * tell taps apart.
		 */
		private int mPosition;
		private int mWhich;
		/**
		 * mConvertView and mVh are the row view and holder from the bind that created this
		 * listener.
		 */
		private View mConvertView;
		private MovingEntity mOneItem;
		private ViewHolder mVh;

		public ThisItemClickListener(int position, View convertView,
				MovingEntity oneItem, int which,ViewHolder vh) {
			mPosition = position;
			mConvertView = convertView;
			mOneItem = oneItem;
			mWhich = which;
			mVh   = vh;
		}

		@Override
		public void onClick(View v) {
			// Only a greeting-button tap swaps the two buttons at once, so the row changes without
			// waiting for a new mMsg. The next bind recomputes both buttons from mMsg.
			if(mWhich == R.id.moving_hello_button) {
				mVh.moving_hello_button.setVisibility(View.GONE);
				mVh.moving_nohello_button.setVisibility(View.VISIBLE);
			}
			// Every tap, the greeting button included, is then forwarded with the position, row
			// view, tapped view, entity and the id in mWhich.
			mListener.onMovingItemClick(mPosition,mConvertView, v,
					mOneItem, mWhich);
		}
	}
}
