/*
 * Shows a grid of videos fetched in one request, with a thumbnail, a count and a city for each,
 * and opens the owner's video page when a cell is tapped. The request in geneItems runs on first
 * view creation and again from the reload button. GetListAjaxBack parses the response into mList
 * and attaches a fresh ImageAdapter, which reads that same list. A one-shot layout listener then
 * sizes the cells from the grid's measured width. The two other header buttons open the upload
 * screen or the payment page, depending on the user's sex value.
 */
package com.zennetra.qiai.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.Me_VideoActivity;
import com.zennetra.qiai.activity.PayWebViewActivity;
import com.zennetra.qiai.activity.UserVideoActivity;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.bean.MovingEntity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.Utils;
import com.zennetra.qiai.view.FlippingLoadingDialog;
import com.zennetra.qiai.view.RecyclingImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagVideo extends BaseFragment  implements View.OnClickListener {

	/**
	 * The click attribute names the public method of this fragment that handles the tap, so
	 * btnuploadClick, btnplayClick and btnupClick must keep these names and their (View)
	 * parameter.
	 */
	@ViewInject(click = "btnuploadClick", id = R.id.ll_left_action)
	 LinearLayout ll_left_action;
	@ViewInject(click = "btnplayClick", id = R.id.ll_left_action_1)
	 LinearLayout ll_left_action_1;
	@ViewInject(click = "btnupClick", id = R.id.ll_right_action)
	 LinearLayout  ll_right_action;
	
  private List<MovingEntity> mList;
  private ImageAdapter mAdapter;
  private String mUid="";
  private Handler mHandler;
  /**
   * Pixel sizes from resources, used with the spacing below to work out how many columns fit
   * across the grid.
   */
  private int mImageThumbSize;
  private int mImageThumbSpacing;
  /**
   * Set to 1 only by the reload button, so that only that load shows and dismisses the loading
   * dialog. Every parsed response, and a failed request, resets it to 0.
   */
  private  int Uppage = 0;
  private GridView gridView =null;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_maintag_video, null);
		
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		// Injection must run after mView is inflated and before the action layouts are touched
		// below, or those fields are still null.
		FinalActivity.initInjectedView(this, mView);
		
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);		
		gridView = (GridView) findViewById(R.id.gridView);
		
		// Read before geneItems, because the request sends this uid.
		mUid = mApplication.UserID();
		mActivity = getActivity();
		
		// Created before the request so the callback and the adapter always have a list to clear
		// and fill.
		mList = new ArrayList<MovingEntity>();
		
		 // The request is asynchronous, so the grid stays empty until GetListAjaxBack runs.
		 geneItems();
		 
		 
		   // Sex 1 shows ll_left_action_1, which opens the payment page, and hides the upload
		   // action; any other value shows upload and hides the payment entry.
		   if(mApplication.Sex() == 1){
			   ll_left_action.setVisibility(View.GONE);
			   ll_left_action_1.setVisibility(View.VISIBLE);
			   
		   }else{
			   ll_left_action.setVisibility(View.VISIBLE);
			   ll_left_action_1.setVisibility(View.GONE);
		   }
		return mView;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	

		/**
		 * Builds a GET URL for the video list with the global hash and this user's uid, and sends
		 * it. There is no page parameter, so each response replaces the whole list.
		 */
		private void geneItems() {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "video", "videoList");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GetListAjaxBack());
		}

		private class GetListAjaxBack extends AjaxCallBack {

			@Override
			public void onStart() {
				// Uppage is 1 only when the reload button started this request, so the initial
				// load shows no dialog.
				if(Uppage == 1){
					showLoadingDialog("数据加载中..");
				}
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if(Uppage == 1){
					 dismissLoadingDialog();
				}
				
				String json = t.toString();
				try {
					if (json != null) {
						 JSONObject jsonObject=new JSONObject(json.toString());
						 // A false status goes to the error branch; a missing status key throws
						 // JSONException and lands in the catch block.
						 boolean bol=jsonObject.getBoolean("status");
				    	 if(bol){							
							JSONObject responseJson = new JSONObject(json);
							JSONArray result = responseJson.getJSONArray("data");
							
							// Cleared only after a good status, so a failed status keeps nothing
							// from the last load either; the else branch clears it too.
							mList.clear();
							for(int i=0;i<result.length();i++){
								JSONObject resultobject=result.getJSONObject(i);
							    String nickname = resultobject.getString("username");
							    String uid= resultobject.getString("uid");
							    String cover = resultobject.getString("cover");
							    String content = resultobject.getString("description");
							    String view = resultobject.getString("view");
							    String vid = resultobject.getString("vid");
							    String city = resultobject.getString("city");
							    // getString throws if any of these keys is missing, which drops
							    // the whole response into the catch block, and that clears the
							    // partly filled list.
							    String avatar = resultobject.getString("avatar");
							   
							    
							    MovingEntity entty;
							    // The constructor is positional, so each value must stay in its
							    // slot; the getters used in ImageAdapter read them back.
							    entty = new MovingEntity(uid, nickname, cover, avatar,city, "", "", "", view, vid, content,"","",1);	
							    mList.add(entty);
							  }
							
							// A new adapter on every success starts with item height 0, which is
							// why the layout listener is registered again each time.
							mAdapter = new ImageAdapter(getActivity());
							gridView.setAdapter(mAdapter);
							
							gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				        	@TargetApi(6)
				        	@SuppressWarnings("deprecation")
				            @Override
				            public void onGlobalLayout() {
				                // Integer division already floors; for example a 1080 px grid with
				                // 200 px thumbs and 10 px spacing gives 1080 / 210 = 5 columns.
				                final int numColumns = (int) Math.floor(gridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));
				                // Before the grid is laid out its width is 0, giving 0 columns, so
				                // the listener stays registered until a pass with a real width.
				                if (numColumns > 0) {
				                    final int columnWidth = (gridView.getWidth() / numColumns) - mImageThumbSpacing;
				                    // Continuing the example, 1080 / 5 - 10 = 206 px wide columns,
				                    // so each cell's image gets a height of 206 + 160 = 366 px.
				                    mAdapter.setItemHeight(columnWidth+160);
				                    
				                    if (Utils.hasJellyBean()) {
				                        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				                    } else {
				                    	gridView.getViewTreeObserver()
				                                .removeGlobalOnLayoutListener(this);
				                    }
				                }
				            }
				        });
							mAdapter.notifyDataSetChanged();
				    	 }else{
				    		 // Shows the server's "error" text and dismisses the dialog whatever
				    		 // the value of Uppage.
				    		 showLongToast( jsonObject.getString("error") );
				    		 dismissLoadingDialog();
				    		 mList.clear();
				    		 if (mAdapter != null) {
				    			 mAdapter.notifyDataSetChanged();
				    		 }
				    	 }
				    	 
				    	 // Reset for both status outcomes, so only the load started by the reload
				    	 // button shows the dialog.
				    	 Uppage = 0;
						
					}
					
				} catch (JSONException e) {
					// A parse failure clears the grid instead of leaving a partial list on screen.
					e.printStackTrace();
					Uppage = 0;
					dismissLoadingDialog();
					mList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					showLongToast("json解析错误");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Unlike a parse failure, a failed connection leaves the previous list visible.
				Uppage = 0;
				dismissLoadingDialog();
				showLongToast("获取数据连接失败");
			}
		}
		
		/**
		 * Reads the outer mList directly, so any change to that list needs notifyDataSetChanged
		 * before the grid shows it.
		 */
		private class ImageAdapter extends BaseAdapter {
	        private final Context mContext;
	        /**
	         * Stays 0 until the layout listener calls setItemHeight; until then images use
	         * MATCH_PARENT height.
	         */
	        private int mItemHeight = 0;
	        private RelativeLayout.LayoutParams mImageViewLayoutParams;

	        public ImageAdapter(Context context) {
	            mContext = context;
	            mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	            
	        }

	        @Override
	        public int getCount() {
	            return mList.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return mList.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        class ViewHolder {
	        	RecyclingImageView imageView;
                ImageView icon;
                TextView  tvView;
                TextView  tvCity;
            }
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup container) {
	        	ViewHolder holder;
	        	// Inflates a cell and caches its child views in the tag only when no recycled view
	        	// is passed in; later binds reuse the holder.
	        	if (convertView == null) {
	                holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.video_griditem, container, false);
                    holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.imageView);
                    holder.icon = (ImageView) convertView.findViewById(R.id.video_icon);
                    holder.tvView = (TextView) convertView.findViewById(R.id.chatting_view_iv);
                    holder.tvCity = (TextView) convertView.findViewById(R.id.chatting_city_iv);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                  
                    holder.imageView.setLayoutParams(mImageViewLayoutParams);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
	        	// 计算holder view 的高度
                if (holder.imageView.getLayoutParams().height != mItemHeight) {
                	holder.imageView.setLayoutParams(mImageViewLayoutParams);
                }
                
                holder.icon.setVisibility(View.VISIBLE);
                // Final so the click listeners below capture this position's entity.
                final MovingEntity entty = mList.get(position);
                holder.tvView.setText(entty.getPhotoNum()+"播放");
                holder.tvCity.setText(entty.getCity());
                // Set a placeholder image, then load the image asynchronously into the ImageView
                
                holder.imageView.setImageResource(R.drawable.empty_photo);
                // The placeholder is set first so a recycled cell does not keep showing the
                // previous entity's image while Picasso loads; a failed load shows eroor_img.
                Picasso.with(mContext).load(entty.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.imageView);
                
                holder.imageView.setClickable(true);
                // The listener is replaced on every bind, so a recycled cell always opens the
                // entity now at its position.
                holder.imageView.setOnClickListener(new View.OnClickListener() {							
					@Override
					public void onClick(View v) {
						// UserVideoActivity reads these extras by key, so the key strings must
						// match on both sides.
						Intent intent = new Intent(mContext, UserVideoActivity.class);
						intent.putExtra("Uid", entty.getUid());
						intent.putExtra("City", entty.getCity());
						intent.putExtra("View", entty.getPhotoNum());
						intent.putExtra("Avatar", entty.getIsvip());
						intent.putExtra("Nickname", entty.getNickname());
						intent.putExtra("Content", entty.getContent());
						intent.putExtra("Cover", entty.getAvatarUrl());
						intent.putExtra("Vid",entty.getTips());
						mContext.startActivity(intent);
						
					}
				});
                
                holder.icon.setClickable(true);
                // The play icon opens the same screen with the same extras as the thumbnail.
                holder.icon.setOnClickListener(new View.OnClickListener() {							
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, UserVideoActivity.class);
						intent.putExtra("Uid", entty.getUid());
						intent.putExtra("City", entty.getCity());
						intent.putExtra("View", entty.getPhotoNum());
						intent.putExtra("Avatar", entty.getIsvip());
						intent.putExtra("Nickname", entty.getNickname());
						intent.putExtra("Content", entty.getContent());
						intent.putExtra("Cover", entty.getAvatarUrl());
						intent.putExtra("Vid",entty.getTips());
						mContext.startActivity(intent);
						
					}
				});
	            return convertView;
	        }

	        /**
	         * Sets the image height for all child views. Used once the GridView's measured
	         * width is known.
	         *
	         * @param height
	         */
	        public void setItemHeight(int height) {
	            // Returning early on an unchanged height avoids rebuilding the params and
	            // redrawing the grid again.
	            if (height == mItemHeight) {
	                return;
	            }	            
	            mItemHeight = height;
	            // A new params object with the new height makes getView's height check differ for
	            // existing cells, so they take the new size on the redraw.
	            mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
	            
	            notifyDataSetChanged();
	        }

	    }
		
		@Override
		protected void init() {
			
		}
		

	@Override
	public void onClick(View arg0) {
	}
	
	
	public void btnupClick(View v) {
		// Must be set before geneItems so that onStart sees it and shows the loading dialog.
		Uppage = 1;
		geneItems();
		
	}
	public void btnplayClick(View v) {
		//充值
		Intent gIntent1 = new Intent(getActivity(), PayWebViewActivity.class);
		// The target URL comes from the global MainApplication.mPayurl and is passed to the web
		// view as "PayUrl".
		gIntent1.putExtra("PayUrl", MainApplication.mPayurl);
	    startActivity(gIntent1);
		
       }
	public void btnuploadClick(View v) {
		Intent intent1 = new Intent(getActivity(), Me_VideoActivity.class);
		startActivity(intent1);
		
 }
	
	
}
