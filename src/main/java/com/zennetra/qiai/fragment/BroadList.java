/*
 * Shows a broadcast feed screen built from two server lists plus gift messages and one-shot effect
 * animations. onCreateView inflates the layout, caches its views in static fields and sends two
 * GET requests built by CallWebApi. Their callbacks parse the JSON into the shared static lists
 * mListData and mTopListData, then refresh the ListView or rebuild the auto-scrolling top
 * carousel. GiftShow posts a Bundle to msgReceivHandle, which builds a message row and appends it
 * to the message queue view. Row taps come back through onItemClick, which compares the entry's
 * user id with the current user and the fixed account id before opening a profile, chat,
 * broadcast, payment or video screen.
 */
package com.zennetra.qiai.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.ChatActivity;
import com.zennetra.qiai.activity.LienListActivity;
import com.zennetra.qiai.activity.LiveListActivity;
import com.zennetra.qiai.activity.PayWebViewActivity;
import com.zennetra.qiai.activity.SendBroadcastActivity;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.activity.UserVideoActivity;
import com.zennetra.qiai.adapter.BroadAdapter;
import com.zennetra.qiai.adapter.BroadTopAdapter;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.bean.BroadEntity;
import com.zennetra.qiai.fragmentinterface.BroadItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.CircleTransform;
import com.zennetra.qiai.view.CircleFlowIndicator;
import com.zennetra.qiai.view.MessagQuenView;
import com.zennetra.qiai.view.ViewFlow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BroadList extends BaseFragment implements View.OnClickListener,BroadItemClickListener{

	/**
	 * Frame animation started by launcherTheMagic; MagicVisibilityAnimationListener stops it when
	 * the movement animation ends.
	 */
	private static AnimationDrawable animationDrawable;
	/**
	 * Public and static, so every instance shares it. The list adapter is given this same list, so
	 * GetListAjaxBack refills it in place and must call notifyDataSetChanged afterwards.
	 */
	public static ArrayList<BroadEntity> mListData = new ArrayList<BroadEntity>();
	/**
	 * Filled by both GetTopListAjaxBack and RefurbishDataTopListAjaxBack and handed to each new
	 * BroadTopAdapter for the carousel.
	 */
	public static ArrayList<BroadEntity> mTopListData = new ArrayList<BroadEntity>();
	
	/**
	 * Created in onCreateView, so launcherTheRocket can only be called after the view exists.
	 */
	private static Handler mHandler;
	private static MessagQuenView msgweQueeView;
	/**
	 * These view fields are static, so the static handler and the listeners always see the views
	 * from the most recent onCreateView.
	 */
	private static View mView;
	private static View rocket, cloud,launcher;
	private static ImageView ivship;
	private static View ivmagic;
	private static ImageView ivfireworks,ivauto;
	private static ViewFlow viewFlow;
	private static CircleFlowIndicator indic;
	private static BroadAdapter mAdapter;
	private static BroadTopAdapter mTopAdapter;
	private static ListView mListView;
	
	public BroadList() {

	}
    /**
     * Handles only what == 1. Other message codes pass through without effect.
     */
    public static final Handler msgReceivHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Bundle b = msg.getData();
				String avatar = b.getString("avatar"); 
				String content = b.getString("content");
				String filepath = b.getString("filepath");
				String giftname = b.getString("giftname");
				String username = b.getString("username");
				// Inflated with no parent, so the row stays detached until addNewView receives it
				// below.
				View addView =mActivity.getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
				ImageView simDrawView= (ImageView)addView.findViewById(R.id.live_user_header_icon);
				ImageView giftView= (ImageView)addView.findViewById(R.id.live_user_gift_icon);
				TextView tvusername = (TextView)addView.findViewById(R.id.live_user_name);
				tvusername.setText(username);
				TextView user_msg_txt = (TextView)addView.findViewById(R.id.live_user_msg_txt);
				user_msg_txt.setText(content);
				// Picasso loads both images asynchronously, so the row can be added before its
				// pictures arrive. The avatar is cropped by CircleTransform, and both images fall
				// back to eroor_img1 on error.
				Picasso.with(mActivity).load(avatar).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(simDrawView);
				Picasso.with(mActivity).load(filepath).error(R.drawable.eroor_img1).into(giftView);
				if (addView != null) {
					msgweQueeView.addNewView(addView);
				}
				
			}
		}
	};
	
	/**
	 * FinalActivity.initInjectedView in onCreateView binds this field by id and routes its click
	 * to the method named in click, so renaming btnlienClick breaks the button.
	 */
	@ViewInject(click = "btnlienClick", id = R.id.btn_lien)
	ImageView btn_lien;
	
	@ViewInject(click = "btnliveClick", id = R.id.btn_live)
	ImageButton btn_live;
	
	/**
	 * Caches the application and activity before onCreateView, which passes both to the adapter
	 * and to the requests.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication) getActivity().getApplication();
		mActivity = getActivity();
	}
	
	/**
	 * Returns a fresh instance on each call. All view and list state lives in static fields, so
	 * instances share it.
	 */
	public static BroadList getInstance() 
	{
		return new BroadList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mView = inflater.inflate(R.layout.fragment_broadlist, container, false);
		// Must run after inflation, because injection looks the ids up inside mView.
		FinalActivity.initInjectedView(this, mView);
		msgweQueeView = (MessagQuenView) mView.findViewById(R.id.msgQuenView);
		rocket = mView.findViewById(R.id.rocket);
	    cloud = mView.findViewById(R.id.cloud);
	    launcher= mView.findViewById(R.id.launcher);
	    ivmagic= mView.findViewById(R.id.ivmagic);
	    ivship=(ImageView)mView.findViewById(R.id.ivship);
	    ivfireworks=(ImageView)mView.findViewById(R.id.ivfireworks);
	    ivauto=(ImageView)mView.findViewById(R.id.ivauto); 
	    
	    viewFlow = (ViewFlow) mView.findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) mView.findViewById(R.id.viewflowindic);
		mListView = (ListView) mView.findViewById(R.id.xListView);
		// Created here, during view creation, so launcherTheRocket's delayed runnable runs on this
		// thread's looper.
		mHandler = new Handler();
		// The adapter holds the static mListData, which starts empty until GetListAjaxBack fills
		// it.
		mAdapter = new BroadAdapter(this,mApplication,mActivity,mListData);
		mListView.setAdapter(mAdapter); 
		// The two requests are independent and may answer in either order. Each callback touches
		// only its own list and view.
		geneItemsTop();
		geneItemsList();
		return mView;
	}
	
	/**
	 * Waits 200 ms, then starts the rocket, cloud and launcher animations together. Each
	 * VisibilityAnimationListener shows its view on start and sets it to GONE on end.
	 */
	public void launcherTheRocket() {
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				Animation rocketAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.rocket);
			    rocketAnimation.setAnimationListener(new VisibilityAnimationListener(rocket));
			    rocket.startAnimation(rocketAnimation);
			    
			    Animation cloudAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.cloud);
			    cloudAnimation.setAnimationListener(new VisibilityAnimationListener(cloud));
			    cloud.startAnimation(cloudAnimation);
			    
			    Animation launcherAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.launcher);
			    launcherAnimation.setAnimationListener(new VisibilityAnimationListener(launcher));
			    launcher.startAnimation(launcherAnimation);
			}
		}, 200);
	}
	
	/**
	 * The drawable set from magic_animation is cast to AnimationDrawable, so that resource has to
	 * be an animation list. ivmagic reuses the rocket movement animation, and its listener hides
	 * both views and stops the frames when it ends.
	 */
	public void launcherTheMagic() {
		ivship.setVisibility(View.VISIBLE);
		ivship.setImageResource(R.drawable.magic_animation);
		animationDrawable = (AnimationDrawable) ivship.getDrawable();
		animationDrawable.start();
	    Animation MagicAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.rocket);
	    MagicAnimation.setAnimationListener(new MagicVisibilityAnimationListener(ivmagic,ivship,animationDrawable));
	    ivmagic.startAnimation(MagicAnimation);
	}
	
	public void launcherTheFireworks() {
		
	}

	
	
	
	
	
	
	/**
	 * Can be called from any thread. The five strings travel in a Bundle under the same keys
	 * msgReceivHandle reads, and the view work happens when the handler's looper delivers the
	 * message.
	 */
	public void GiftShow(String avatar, String content, String filepath,
			String giftname, String username)
	{
		Message msgMsg = msgReceivHandle.obtainMessage();
		msgMsg.what = 1;
		msgMsg.arg1 = 3;
		Bundle b = new Bundle();
		b.putString("avatar", avatar);
		b.putString("content", content);
		b.putString("filepath", filepath);
		b.putString("giftname", giftname);
		b.putString("username", username);
		msgMsg.setData(b);
		msgReceivHandle.sendMessage(msgMsg);
	}
	
	
	/**
	 * Ties an effect's visibility to an animation: the moving view appears on start, and on end
	 * both views are hidden and the frame animation stops.
	 */
	public class MagicVisibilityAnimationListener implements
			Animation.AnimationListener
	{
		private View mVisibilityView; 
		private ImageView mIVshipVisibilityView; 
		private   AnimationDrawable  mAd;
		public MagicVisibilityAnimationListener(View view,ImageView view1,AnimationDrawable ad) {
			mVisibilityView = view; 
			mIVshipVisibilityView = view1;
			mAd = ad;	
		}

		/**
		 * Replaces only the moving view. The ship view and drawable stay as given to the
		 * constructor.
		 */
		public void setVisibilityView(View view) { 
			mVisibilityView = view; 
		}

		@Override
		public void onAnimationRepeat(Animation animation) { 

		}

		@Override
		public void onAnimationStart(Animation animation) {
			 
			if(mVisibilityView != null)
				mVisibilityView.setVisibility(View.VISIBLE);
		 
		}

		@Override
		public void onAnimationEnd(Animation animation) {
					// Only the moving view is null-checked, so the ship view and drawable must be
					// non-null whenever it is set.
					if(mVisibilityView != null){
				mVisibilityView.setVisibility(View.GONE); 
				mIVshipVisibilityView.setVisibility(View.GONE); 
				mAd.stop();
			}
		}
	}
		
	/**
	 * Shows a view for the length of one animation. GONE on end also removes the view from layout,
	 * not just from sight.
	 */
	public class VisibilityAnimationListener implements
			Animation.AnimationListener {
		private View mVisibilityView;

		public VisibilityAnimationListener(View view) {
			mVisibilityView = view;
		}

		public void setVisibilityView(View view) {
			mVisibilityView = view;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

			if (mVisibilityView != null)
				mVisibilityView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mVisibilityView != null)
				mVisibilityView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests "broad"/"broadListTop" with the stored hash and uid. GetTopListAjaxBack handles the
	 * reply and, for a non-empty result, also configures and starts the carousel.
	 */
	public void geneItemsTop() {
		CallWebApi wApi = new CallWebApi(mApplication,"broad", "broadListTop");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", MainApplication.mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetTopListAjaxBack());
	}
	
	
	/**
	 * Exceptions raised while building or sending the request are printed, and the list keeps its
	 * current rows.
	 */
	public void geneItemsList(){
		try{
			CallWebApi wApi = new CallWebApi(mApplication,"broad", "broadList");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", MainApplication.mUid);
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GetListAjaxBack());
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Sends the same request as geneItemsTop, but its callback only swaps the carousel adapter.
	 * Indicator, timing and the auto-flow timer keep the settings from the first load.
	 */
	public void refurbishBroadList() {
		CallWebApi wApi = new CallWebApi(mApplication,"broad", "broadListTop");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", MainApplication.mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new RefurbishDataTopListAjaxBack());
	}
	
	/**
	 * Parses the main feed into mListData. A reply is used only when "status" is true.
	 */
	private class GetListAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// Throws JSONException when "status" is missing or not a boolean; the catch
					// below handles it.
					Boolean status = jsonObject.getBoolean("status");

					if (status == true) {
						JSONObject jsonObjectResults = new JSONObject(json);
						JSONArray array = jsonObjectResults.getJSONArray("data");

						// Cleared only after status and data are read, so a bad envelope keeps the
						// old rows. If, say, the third entry lacks "color", two rows are added,
						// then the catch empties the list.
						mListData.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String id = resultobject.getString("id");
							String uid = resultobject.getString("uid");
							String unickname = resultobject.getString("unickname");
							String touid = resultobject.getString("touid");
							String tnickname = resultobject.getString("tnickname");
							String type = resultobject.getString("type");
							// org.json getInt also accepts a numeric string such as "1", but
							// throws for text that is not a number.
							int top = resultobject.getInt("top");
							int sex = resultobject.getInt("sex");
							int buy = resultobject.getInt("buy");
							int vip = resultobject.getInt("vip");
							String content = resultobject.getString("content");
							String ext = resultobject.getString("ext");
							String status1 = resultobject.getString("status");
							String dateline = resultobject.getString("dateline");
							String avatar  = resultobject.getString("avatar");
							String color  = resultobject.getString("color");
							// The video id is read from the same "ext" key, so for feed entries it
							// equals ext.
							String videoid  = resultobject.getString("ext");
							
							// The argument order (touid before unickname, and so on) must match
							// BroadEntity's constructor. Several adjacent parameters are Strings,
							// so a swap would still compile.
							BroadEntity people = new BroadEntity(id,uid,touid,unickname,tnickname,avatar,sex,top,buy,dateline,vip,content,type,status1,ext,color,videoid);
							mListData.add(people);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// A missing "error" key throws and lands in the catch, which empties the
						// list.
						String dataResults = jsonObject.getString("error");
					    showLongToast(dataResults);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("解析错误");
				}
				
			}

		}

		/**
		 * Only delegates to the superclass, so on a network failure the list and screen stay
		 * unchanged.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

	}
	
	/**
	 * Parses the top list into mTopListData, then sets up the carousel adapter, indicator, timing
	 * and auto-flow.
	 */
	private class GetTopListAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");

					if (status == true) {
						JSONObject jsonObjectResults = new JSONObject(json);
						JSONArray array = jsonObjectResults.getJSONArray("data");

						mTopListData.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String id = resultobject.getString("id");
							String uid = resultobject.getString("uid");
							String unickname = resultobject.getString("unickname");
							String touid = resultobject.getString("touid");
							String tnickname = resultobject.getString("tnickname");
							String type = resultobject.getString("type");
							int top = resultobject.getInt("top");
							int sex = resultobject.getInt("sex");
							int buy = resultobject.getInt("buy");
							int vip = resultobject.getInt("vip");
							String content = resultobject.getString("content");
							String ext = resultobject.getString("ext");
							String status1 = resultobject.getString("status");
							String dateline = resultobject.getString("dateline");
							String avatar  = resultobject.getString("avatar");
							String color  = resultobject.getString("color");
							
							// Top entries are built with an empty video id, so btn_payvideo on a
							// top item passes "" as Vid.
							BroadEntity toppeople = new BroadEntity(id,uid,touid,unickname,tnickname,avatar,sex,top,buy,dateline,vip,content,type,status1,ext,color,"");
							mTopListData.add(toppeople);
						}
						
						// The adapter is rebuilt and auto-flow started only for a non-empty
						// result. An empty "data" array keeps the previous adapter on viewFlow and
						// tells it that the shared list is now empty.
						if(mTopListData.size()>0){
							mTopAdapter = new BroadTopAdapter(mApplication,mActivity,mTopListData);
							viewFlow.setAdapter(mTopAdapter);
							// These carousel settings are applied only on this first-load path.
							viewFlow.setmSideBuffer(3);
							viewFlow.setFlowIndicator(indic);
							viewFlow.setTimeSpan(3000);
							viewFlow.setSelection(0); // 设置初始位置
							viewFlow.startAutoFlowTimer(); // 启动自动播放
						}else if (mTopAdapter != null) {
							mTopAdapter.notifyDataSetChanged();
						}
						
					} else {
						String dataResults = jsonObject.getString("error");
						showLongToast(dataResults);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Empties the shared top list and refreshes the adapter if one exists. With no
					// adapter yet, the carousel simply stays unset.
					mTopListData.clear();
					if (mTopAdapter != null) {
						mTopAdapter.notifyDataSetChanged();
					}
					showLongToast("解析错误");
				}
				
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

	}

	/**
	 * Reloads the top list and swaps in a new adapter, relying on the earlier carousel setup in
	 * GetTopListAjaxBack.
	 */
	private class RefurbishDataTopListAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");
					if (status == true) {
						JSONObject jsonObjectResults = new JSONObject(json);
						JSONArray array = jsonObjectResults.getJSONArray("data");
						mTopListData.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String id = resultobject.getString("id");
							String uid = resultobject.getString("uid");
							String unickname = resultobject.getString("unickname");
							String touid = resultobject.getString("touid");
							String tnickname = resultobject.getString("tnickname");
							String type = resultobject.getString("type");
							int top = resultobject.getInt("top");
							int sex = resultobject.getInt("sex");
							int buy = resultobject.getInt("buy");
							int vip = resultobject.getInt("vip");
							String content = resultobject.getString("content");
							String ext = resultobject.getString("ext");
							String status1 = resultobject.getString("status");
							String dateline = resultobject.getString("dateline");
							String avatar  = resultobject.getString("avatar");
							String color  = resultobject.getString("color");
							BroadEntity toppeople = new BroadEntity(id,uid,touid,unickname,tnickname,avatar,sex,top,buy,dateline,vip,content,type,status1,ext,color,"");
							mTopListData.add(toppeople);
						}
						
						if(mTopListData.size()>0){
							
							// A new adapter is set, but indicator, side buffer, time span and the
							// timer are not set again here.
							mTopAdapter = new BroadTopAdapter(mApplication,mActivity,mTopListData);
							viewFlow.setAdapter(mTopAdapter);
						}else if (mTopAdapter != null) {
							mTopAdapter.notifyDataSetChanged();
						}
					} else {
						String dataResults = jsonObject.getString("error");
						showLongToast(dataResults);
					}

				} catch (JSONException e) {
					// Unlike GetTopListAjaxBack, this catch does not clear mTopListData. Entries
					// added before a failing element stay in the list.
					e.printStackTrace();
					if (mTopAdapter != null) {
						mTopAdapter.notifyDataSetChanged();
					}
					showLongToast("解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Only delegates to the superclass; the carousel keeps its current data.
			super.onFailure(t, errorNo, strMsg);
		}

	}

	
	@Override
	public void onClick(View v) 
	{
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}


	@Override
	protected void initViews() 
	{
		
	}
	
	/**
	 * Reached through the click name on btn_live's annotation; it opens the live list screen.
	 */
	public void btnliveClick(View v) {
		Intent intent1 = new Intent(mActivity,LiveListActivity.class);
		startActivity(intent1);
	}
	
	/**
	 * Reached through the click name on btn_lien's annotation; it opens the LienListActivity
	 * screen.
	 */
	public void btnlienClick(View v) {
		Intent intent1 = new Intent(mActivity,LienListActivity.class);
		startActivity(intent1);
	}

	@Override
	protected void initEvents() 
	{
		
	}

	@Override
	protected void init() 
	{
		
	}

	// "1214" is the official assistant account, which cannot be targeted
	@Override
	public void onItemClick(int position, View convertView, BroadEntity oneItem,int which) {
		// which is the id of the tapped child view inside the row. Ids not listed fall to default
		// and do nothing.
		switch (which) {
		case R.id.user_item_iv_avatar:{
			    // No guard here, so the current user and the fixed account open a profile too.
			    Intent intent = new Intent(mActivity, UserInfoActivity.class);
				intent.putExtra("UserUid",oneItem.getbuid());
				startActivity(intent);
			}
			break;
		case R.id.user_item_tv_nickname: 
			// Example: when the current user's id equals the entry's uid, the guard fails, the
			// first inner branch shows its toast and nothing opens.
			if (!mApplication.UserID().equals(oneItem.getbuid())&&!oneItem.getbuid().equals("1214")) {
			    Intent intent = new Intent(mActivity, SendBroadcastActivity.class);
				intent.putExtra("buid",oneItem.getbuid());
				intent.putExtra("bname",oneItem.getbname());
				startActivity(intent);
			}else{
				if (mApplication.UserID().equals(oneItem.getbuid())) {
				   showLongToast("不能@自己");
				} else if (oneItem.getbuid().equals("1214")) {
				   showLongToast("不能@官方小秘书");
				}
			}
			break;
		// For other users, gift entries open the recipient's profile (touid), while login, vip and
		// register entries open the sender's profile. Any other type, the current user or the
		// fixed account does nothing.
		case R.id.tv_content: 
			if (!mApplication.UserID().equals(oneItem.getbuid())&&!oneItem.getbuid().equals("1214")) {
				if (oneItem.getbtype().equals("gift")) {
					Intent intent = new Intent(mActivity, UserInfoActivity.class);
					intent.putExtra("UserUid",oneItem.getbtouid());
					startActivity(intent);
				} else if (oneItem.getbtype().equals("login")) {
					Intent intent = new Intent(mActivity, UserInfoActivity.class);
					intent.putExtra("UserUid",oneItem.getbuid());
					startActivity(intent);
				} else if (oneItem.getbtype().equals("vip")) {
					Intent intent = new Intent(mActivity, UserInfoActivity.class);
					intent.putExtra("UserUid",oneItem.getbuid());
					startActivity(intent);
				} else if (oneItem.getbtype().equals("register")) {
					Intent intent = new Intent(mActivity, UserInfoActivity.class);
					intent.putExtra("UserUid",oneItem.getbuid());
					startActivity(intent);
				}
			}else{
				if (mApplication.UserID().equals(oneItem.getbuid())) { 
				} else if (oneItem.getbuid().equals("1214")) {
				   
				}
			}
			break;		
		// Not guarded, so own entries open as well. Vid is the ext value for feed entries and
		// empty for top entries.
		case R.id.btn_payvideo: 
			    Intent intentv = new Intent(mActivity, UserVideoActivity.class);
			    intentv.putExtra("Uid", oneItem.getbuid());
				intentv.putExtra("Vid", oneItem.getbvideoid());
				startActivity(intentv);
			break;
		// Opens the payment web view with the VIP URL held in MainApplication. Self and the fixed
		// account are excluded.
		case R.id.btn_palyvip: 
			if (!mApplication.UserID().equals(oneItem.getbuid())&&!oneItem.getbuid().equals("1214")) {
				
				 Intent gIntent1 = new Intent(mActivity, PayWebViewActivity.class);
				 gIntent1.putExtra("PayUrl",MainApplication.mPayVipurl);
				 startActivity(gIntent1);
			
			} else {
				if (mApplication.UserID().equals(oneItem.getbuid())) { 

				} else if (oneItem.getbuid().equals("1214")) {

				}
			}
			break;
		// Same guard as btn_palyvip, but passes the gold payment URL.
		case R.id.btn_palygold: 
			if (!mApplication.UserID().equals(oneItem.getbuid())&&!oneItem.getbuid().equals("1214")) {
				 Intent gIntent1 = new Intent(mActivity, PayWebViewActivity.class);
				 gIntent1.putExtra("PayUrl",MainApplication.mPayGoldurl);
					startActivity(gIntent1);
			} else {
				if (mApplication.UserID().equals(oneItem.getbuid())) { 

				} else if (oneItem.getbuid().equals("1214")) {

				}
			}
			break;
		// Opens a chat with the entry's sender, passing uid, name and avatar URL.
		case R.id.btn_reg:
			if (!mApplication.UserID().equals(oneItem.getbuid())&&!oneItem.getbuid().equals("1214")) {
				Intent gIntent = new Intent(mActivity, ChatActivity.class);
				gIntent.putExtra("toChatUserUid", oneItem.getbuid());
				gIntent.putExtra("toChatUsername", oneItem.getbname());
				gIntent.putExtra("toChatUseravatarUrl", oneItem.getbavatarurl());
				startActivity(gIntent);
			} else {
				if (mApplication.UserID().equals(oneItem.getbuid())) { 

				} else if (oneItem.getbuid().equals("1214")) {

				}
			}
			break;
		// For other users, opens the sender's profile. The current user and the fixed account get
		// no response.
		case R.id.btn_pic:
				if (!mApplication.UserID().equals(oneItem.getbuid())&&!oneItem.getbuid().equals("1214")) {
				Intent intent = new Intent(mActivity, UserInfoActivity.class);
				intent.putExtra("UserUid",oneItem.getbuid());
				startActivity(intent);
			} else {
				if (mApplication.UserID().equals(oneItem.getbuid())) { 
				} else if (oneItem.getbuid().equals("1214")) {
				}
			}
			break;
			
		// Behaves exactly like the nickname tap, including the two toasts.
		case R.id.message_rowlist_layout: // 列表内容
			if (!mApplication.UserID().equals(oneItem.getbuid())&&!oneItem.getbuid().equals("1214")) {
			    Intent intent = new Intent(mActivity, SendBroadcastActivity.class);
				intent.putExtra("buid",oneItem.getbuid());
				intent.putExtra("bname",oneItem.getbname());
				startActivity(intent);
			}else{
				if (mApplication.UserID().equals(oneItem.getbuid())) {
				   showLongToast("不能@自己");
				} else if (oneItem.getbuid().equals("1214")) {
				   showLongToast("不能@官方小秘书");
				}
			}
			break;
		// An exact string match on ext chooses the effect: "9" runs the magic animation, "10" runs
		// the rocket, and any other value does nothing. ext must be non-null.
		case R.id.btn_huifang:
		    if (oneItem.getbext().equals("9")) {
    			launcherTheMagic();
    		} else  if (oneItem.getbext().equals("10")) {
    			launcherTheRocket();
    		}
			break;
		default:
			break;
		}
		
	}
	
	

}
