/*
 * Shows the signed-in user's profile page and lets the user replace their avatar. onCreateView
 * wires the views and calls init(), which sends an asynchronous GET whose callback, GetMeAjaxBack,
 * fills in the nickname, id, group, visitor count, avatar, VIP frame and recent visitors. On the
 * first successful load only, it also builds one hidden TextView per notice and starts a
 * background thread that cycles them through mHandler1. An avatar change goes from the photo
 * dialog to the camera (request 1) or gallery (request 0), then through a down-sampled decode, the
 * crop screen (request 2) when the image is large, and setUserPhoto. That last step starts
 * HttpMultipartPost, which uploads the file and refreshes the cache, the database and the avatar
 * view.
 */
package com.zennetra.qiai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.ChatActivity;
import com.zennetra.qiai.activity.MeInfoActivity;
import com.zennetra.qiai.activity.Me_EditInfoActivity;
import com.zennetra.qiai.activity.Me_PhotoActivity;
import com.zennetra.qiai.activity.Me_XY_Activity;
import com.zennetra.qiai.activity.Me_ZY_Activity;
import com.zennetra.qiai.activity.PayWebViewActivity;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.adapter.VisitorAdapter;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.android.BasePhotoDialog;
import com.zennetra.qiai.bean.VisitorEntity;
import com.zennetra.qiai.imagefactory.ImageFactoryActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.sqlite.DbDataOperation;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.CustomMultipartEntity;
import com.zennetra.qiai.util.FileUtils;
import com.zennetra.qiai.util.PhotoUtils;
import com.zennetra.qiai.view.FlippingLoadingDialog;
import com.zennetra.qiai.view.PullDownElasticImp;
import com.zennetra.qiai.view.PullDownScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagMe extends BaseFragment implements PullDownScrollView.RefreshListener,View.OnClickListener{
	private PullDownScrollView mPullDownScrollView;		//下拉刷新
	/**用户信息box，分为4大区块**/

	private RelativeLayout me_avatar_box_frame;
	private ImageView me_avatar_box,//用户头像
					  me_avatar_vip_box,//用户VIP头像框
					  me_avatar_novip_box;//非VIP头像框
	private LinearLayout mVisitorPanel;	
	private RelativeLayout user_Rl_me_photo;
	private RelativeLayout user_Rl_me_zy;
	private RelativeLayout user_Rl_me_xuanyan;
	private RelativeLayout user_Rl_me_info;
	private ImageView me_avatar_box_blank,
					  user_iv_photo_box,
					  user_iv_zy_box,
					  user_iv_xuanyan_box,
					  user_iv_info_box;
	
	private TextView user_iv_photo_text,tv_item_nick,iv_item_id,iv_item_group_name;
	private LinearLayout mSampleView,user_ll_me_info,mVisitorMore,ll_go_vippage,ll_kefu;
	private TextView user_who_me_num;
	private String mUid = null;//用户
	private BasePhotoDialog mShowPhotoDialog;//选择照片对话框
	/**
	 * Stays 0 until a profile response succeeds; GetMeAjaxBack builds the notice marquee only
	 * while it is 0, and onRefresh sets it to 1 so a refresh never rebuilds the marquee or starts
	 * a second thread.
	 */
	private int mRefurbisState = 0;//刷新页面所指状态
	private String mTakePicturePath;
	private ArrayList<VisitorEntity> visitorDatas = new ArrayList<VisitorEntity>();
	private Animation anim_in, anim_out;// 进出动画
	private Handler mHandler1;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * Read by the marquee thread on each pass; once false, the loop exits after its current sleep.
	 */
	private boolean runFlag = true;
	/**
	 * Position of the marquee child currently shown, kept in the range 0 to child count minus 1 by
	 * the wrap in startEffect.
	 */
	private int index = 0;
	/**
	 * 0 only before the marquee thread's first pass, so the first switch comes after 500 ms and
	 * every later one after 4000 ms.
	 */
	private int oneindex=0;
	/**
	 * Notice texts from the latest first-load response, one per marquee TextView in the same
	 * order.
	 */
	private List<String> list = new ArrayList<String>();
	private Bitmap mUserPhoto;// 头像bitmap
	private HttpMultipartPost post;
	private String mPath;
	/**
	 * Empty until the profile response supplies a pay URL, so tapping the VIP entry before that
	 * passes an empty string.
	 */
	private String mPayUrl ="";
	/**
	 * "0" selects the non-VIP avatar frame and nickname colour; any other value selects the VIP
	 * ones.
	 */
	private String mvip="";
	/**
	 * Caches the application, activity, loading dialog, user id and database helper; onCreateView
	 * and the callbacks that follow rely on all of them being set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication)getActivity().getApplication();
		mActivity = getActivity();
		mLoadingDialog = new FlippingLoadingDialog(getActivity(),"请求提交中");//初始化请求提示
		mUid = mApplication.UserID();
		dbDataOperation = new DbDataOperation(mActivity);
	}
	/**
	 * The order matters: initViews must bind the views before init() sends the request, because
	 * the response callback writes to those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_maintag_me, null);
        mPullDownScrollView = (PullDownScrollView)mView.findViewById(R.id.refresh_root);        
        mPullDownScrollView.setRefreshListener(this);
 		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
 		initBackDialog();//选择图片对话框初始化	
 		initViews();
 		initEvents();
 		init();
		return mView;
	}

	/**
	 * Binds every view the click handler and response callbacks use, and creates the handler that
	 * animates the marquee.
	 */
	@Override
	protected void initViews() {//1,头像区块
		me_avatar_box_blank = (ImageView)findViewById(R.id.me_avatar_box_blank);//背景模糊
		me_avatar_box_frame = (RelativeLayout)findViewById(R.id.me_avatar_box_frame);
		tv_item_nick = (TextView)findViewById(R.id.tv_item_nick);
		iv_item_id = (TextView)findViewById(R.id.iv_item_id);
		iv_item_group_name = (TextView)findViewById(R.id.iv_item_group_name);
		me_avatar_vip_box = (ImageView)findViewById(R.id.me_avatar_vip_box);
		me_avatar_novip_box = (ImageView)findViewById(R.id.me_avatar_novip_box);
		me_avatar_box = (ImageView)findViewById(R.id.me_avatar_box);
		//头像box2，访客
		mVisitorPanel = (LinearLayout)findViewById(R.id.ll_topvisitor);
		//我资料
		user_ll_me_info = (LinearLayout)findViewById(R.id.me_ll_userinfo);
		
		//背景模糊透明度
		me_avatar_box_blank.getBackground().setAlpha(110);
		
		mVisitorMore = (LinearLayout)findViewById(R.id.ll_more_visitor);
		user_who_me_num = (TextView)findViewById(R.id.user_who_me_num);
		user_Rl_me_photo = (RelativeLayout)findViewById(R.id.user_Rl_me_photo);
		user_Rl_me_zy = (RelativeLayout)findViewById(R.id.user_Rl_me_zy);
		user_Rl_me_xuanyan = (RelativeLayout)findViewById(R.id.user_Rl_me_xuanyan);
		user_Rl_me_info = (RelativeLayout)findViewById(R.id.user_Rl_me_info);
		user_iv_photo_box = (ImageView)findViewById(R.id.user_iv_photo_box);
		user_iv_zy_box = (ImageView)findViewById(R.id.user_iv_zy_box);
		user_iv_xuanyan_box = (ImageView)findViewById(R.id.user_iv_xuanyan_box);
		user_iv_info_box = (ImageView)findViewById(R.id.user_iv_info_box);
		user_iv_photo_text = (TextView)findViewById(R.id.user_iv_photo_text);
		//VIP开通入口
		ll_go_vippage = (LinearLayout)findViewById(R.id.ll_go_vippage);
		ll_kefu = (LinearLayout)findViewById(R.id.ll_kefu);
		//会员跑马场view组
		mSampleView = (LinearLayout) findViewById(R.id.sampleView1);
		//进出动画
		anim_in = AnimationUtils.loadAnimation(mActivity,R.anim.anim_tv_marquee_in);
		anim_out = AnimationUtils.loadAnimation(mActivity,R.anim.anim_tv_marquee_out);
		// Created here on the main thread, so the marquee thread can post to it and the view
		// changes run on the UI thread: what 0 hides a TextView with the out-animation, and what 1
		// shows one with the in-animation.
		mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 0:
					TextView tvTemp = (TextView) msg.obj;
					tvTemp.startAnimation(anim_out);
					tvTemp.setVisibility(View.GONE);
					break;
				case 1:
					TextView tvTemp1 = (TextView) msg.obj;
					tvTemp1.startAnimation(anim_in);
					tvTemp1.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}
	// 停止动画
	private void stopEffect(){
		// Only clears the flag, so the marquee thread stops after it wakes from its current sleep
		// rather than at once.
		runFlag = false;
	}
	// 开始动画
	private void startEffect(){
		runFlag = true;
		// Runs until runFlag turns false. Each pass hides the child at index and shows the next
		// one. With three notices, index goes 0→1, 1→2, 2→3 and then wraps to 0, so the children
		// are shown in turn without end.
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(runFlag){
					try {
						if(oneindex==0){
							Thread.sleep(500);
						}else{
							Thread.sleep(4000);
						}
						oneindex=1;
						// Skips the switch when no notice views exist, so an empty notice list
						// leaves the thread sleeping in the loop without touching any view.
						if(runFlag && mSampleView.getChildCount() > 0){
							TextView tvTemp = (TextView) mSampleView.getChildAt(index);
							tvTemp.setTextColor(Color.WHITE);
							tvTemp.setTextSize(13);
							mHandler1.obtainMessage(0,tvTemp).sendToTarget();
							// Inside this branch index is always less than the child count, so it
							// steps forward and wraps to 0 when it reaches the count.
							if (index < mSampleView.getChildCount()) {
								index++;
								if (index == mSampleView.getChildCount()) {
									index = 0;
								}
								TextView tvTemp1 = (TextView) mSampleView.getChildAt(index);
								mHandler1.obtainMessage(1,tvTemp1).sendToTarget();
							}
						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop the same way stopEffect does.
						runFlag = false;
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	protected void initEvents() {
		//头像区块
		user_iv_photo_box.setOnClickListener(this);//我相册
		user_iv_zy_box.setOnClickListener(this);//我自由
		user_iv_xuanyan_box.setOnClickListener(this);//我宣言
		user_iv_info_box.setOnClickListener(this);//我资料
		
		user_Rl_me_photo.setOnClickListener(this);//我相册条
		user_Rl_me_zy.setOnClickListener(this);//我自由条
		user_Rl_me_xuanyan.setOnClickListener(this);//我宣言条
		user_Rl_me_info.setOnClickListener(this);//我资料条
		
		me_avatar_box_frame.setOnClickListener(this);//头像框，上传头像
		user_ll_me_info.setOnClickListener(this);
		mVisitorMore.setOnClickListener(this);
		user_iv_photo_text.setOnClickListener(this);
		ll_go_vippage.setOnClickListener(this);
		ll_kefu.setOnClickListener(this);
	}

//选择照片对话框初始化
	private void initBackDialog() {
		// Builds the avatar dialog with three buttons: cancel, take a photo, or pick from the
		// gallery. Each one dismisses the dialog first.
		mShowPhotoDialog = BasePhotoDialog.getDialog(mActivity,"上传头像", "", "取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int w) {
				dialog.dismiss();
			}}, 
				"拍摄照片", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int w) {
					dialog.dismiss();
					// The photo path is kept in a field because the camera result does not return
					// it. onActivityResult reads it back for request 1.
					mTakePicturePath = takePicture();
				}
			}, 
				"相册添加", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int w) {
					dialog.dismiss();
					selectPhoto();
				}
		});
	}
//1,点击事件
	@Override
	public void onClick(View v) {
		// Several ids open the same screen, so the photo, ZY, declaration and edit-info boxes act
		// the same as their rows, and each passes the current uid.
		switch (v.getId()) {
		case R.id.me_ll_userinfo://头像条，显示详细个人资料页面
			Intent iIntent1 = new Intent(getActivity(),MeInfoActivity.class);
			startActivity(iIntent1);		
			break;
		case R.id.me_avatar_box_frame://用户头像
			mShowPhotoDialog.show();//选择图片对话框
			break;
		case R.id.ll_more_visitor://更多访客
			// Sends the broadcast action instead of opening a screen, so whichever receiver
			// handles that action decides what comes next.
			Intent msgListIntent = new Intent("MAINAGE_MSGVIRECEIVED_ACTION");
			mActivity.sendBroadcast(msgListIntent);
			break;
		case R.id.user_Rl_me_photo://我的相册
			Intent pIntent2 = new Intent(getActivity(),Me_PhotoActivity.class);
			pIntent2.putExtra("uid", mUid);
			startActivity(pIntent2);
			break;
		case R.id.user_iv_photo_box:
			Intent pIntent = new Intent(getActivity(),Me_PhotoActivity.class);
			pIntent.putExtra("uid", mUid);
			startActivity(pIntent);
			break;
		case R.id.user_iv_photo_text:
			Intent pIntent1 = new Intent(getActivity(),Me_PhotoActivity.class);
			pIntent1.putExtra("uid", mUid);
			startActivity(pIntent1);
			break;
		case R.id.user_Rl_me_zy://我的自由
			Intent zyIntent = new Intent(getActivity(),Me_ZY_Activity.class);
			zyIntent.putExtra("uid", mUid);
			startActivity(zyIntent);
			break;
		case R.id.user_iv_zy_box:
			Intent zyIntent1 = new Intent(getActivity(),Me_ZY_Activity.class);
			zyIntent1.putExtra("uid", mUid);
			startActivity(zyIntent1);
			break;
		case R.id.user_Rl_me_xuanyan://我的宣言
			Intent xyIntent = new Intent(getActivity(),Me_XY_Activity.class);
			xyIntent.putExtra("uid", mUid);
			startActivity(xyIntent);
			break;
		case R.id.user_iv_xuanyan_box:
			Intent xyIntent1 = new Intent(getActivity(),Me_XY_Activity.class);
			xyIntent1.putExtra("uid", mUid);
			startActivity(xyIntent1);
			break;
		case R.id.user_Rl_me_info://编辑我的个人资料
			Intent eyIntent = new Intent(getActivity(),Me_EditInfoActivity.class);
			eyIntent.putExtra("uid", mUid);
			startActivity(eyIntent);		
			break;
		case R.id.user_iv_info_box:
			Intent eyIntent1 = new Intent(getActivity(),Me_EditInfoActivity.class);
			eyIntent1.putExtra("uid", mUid);
			startActivity(eyIntent1);
			break;
		case R.id.ll_go_vippage://vip会员跳转
			Intent gIntent1 = new Intent(getActivity(),PayWebViewActivity.class);
			gIntent1.putExtra("PayUrl", mPayUrl);
			startActivity(gIntent1);
			break;
		case R.id.ll_kefu:
			Intent gIntenta = new Intent(getActivity(),ChatActivity.class);
			// Opens a chat with a fixed target uid string, not one taken from the profile.
			gIntenta.putExtra("toChatUserUid", "1606");
			startActivity(gIntenta);
			break;
		}
	}

	@Override
	protected void init() {
		//1，获取我的详细信息
		FinalHttp fh = new FinalHttp();
		// Sends hash and uid as query parameters of the mySpace call; the reply arrives later in
		// GetMeAjaxBack on the callback thread the library uses.
		CallWebApi wApi = new CallWebApi(mApplication,"user", "mySpace");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl,new GetMeAjaxBack());
	}
//我的信息回调
	private class GetMeAjaxBack extends AjaxCallBack{

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long count, long current) {
		}

		/**
		 * Handles the profile reply. On a false status it only shows the server's error text. A
		 * JSONException from any missing key stops the remaining updates, and the state flag stays
		 * unchanged.
		 */
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (null != (json)) {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						JSONObject resultobject = jsonObject.getJSONObject("data");
						// The notice array is read from the top level of the reply, not from the
						// data object, and its absence throws before any view is updated.
						JSONArray noticearray=new JSONObject(json).getJSONArray("notice");
						//昵称
						String nickname = resultobject.getString("nickname");
						//uid
						String uid = resultobject.getString("uid");
						//头像
						String avatar = resultobject.getString("avatar");
						//性别
						resultobject.getString("sex");
						//用户身份
						mvip = resultobject.getString("mvip");
						//会员组名
						String group = resultobject.getString("group");
						//被访客数
						String lookmenum = resultobject.getString("lookmenum");
						mPayUrl = resultobject.getString("payurl");
						//更新我的个人信息
						tv_item_nick.setText(nickname);
						iv_item_id.setText(uid);
						iv_item_group_name.setText(group);
						// For example, "0" shows the plain label, while "5" shows the label
						// followed by 5 in parentheses.
						if(lookmenum.equals("0")){
							user_who_me_num.setText("谁看过我");
						}else{
							user_who_me_num.setText("谁看过我（"+lookmenum+"）");
						}
						MainApplication.mF.display(me_avatar_box, avatar);
						//更新头像显示框
						if(mvip.equals("0")){
							// Only the frame that matches the VIP value is made visible; the other
							// is hidden, so a refresh that changes VIP status swaps them
							// correctly.
							tv_item_nick.setTextColor(Color.parseColor("#606060"));
							me_avatar_vip_box.setVisibility(View.GONE);
							me_avatar_novip_box.setVisibility(View.VISIBLE);
							me_avatar_novip_box.setBackgroundResource(R.drawable.selector_listitem_background);
						}else{
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
							me_avatar_novip_box.setVisibility(View.GONE);
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box.setBackgroundResource(R.drawable.selector_viplistitem_background);
						}
						JSONArray lookme = resultobject.getJSONArray("lookme");
						initMyTopVistorByApiResult(lookme);
						
							//跑马灯
							if (mRefurbisState == 0) {
								// The views and list are cleared before rebuilding, so a repeated
								// first load would not add duplicate notices.
								mSampleView.removeAllViews();
								list.clear();
								for(int i=0;i<noticearray.length();i++){
									JSONObject  jsonObj1 = noticearray.getJSONObject(i);
									String  notictitle = jsonObj1.getString("content").toString();
									list.add(notictitle);
								}
								for(int i = 0;i<list.size();i++){
									TextView tvTemp = new TextView(mActivity);
									tvTemp.setGravity(Gravity.CENTER);
									tvTemp.setText(list.get(i));
									tvTemp.setTextColor(Color.WHITE);
									tvTemp.setTextSize(13);
									// All notices start hidden; the marquee thread reveals them
									// one at a time.
									tvTemp.setId(i+10000);
									tvTemp.setVisibility(View.GONE);
									mSampleView.addView(tvTemp);
								}				
								startEffect();
							}
						//设置为有数据
						mRefurbisState = 1;
					} else {//提示回调错误
					    showLongToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				// Parse failures are only logged; the page keeps whatever it showed before.
				e.printStackTrace();
			}		
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}
	/**
	 * Stops the marquee thread so it does not keep posting to views of a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopEffect();
	}
//显示最近访问我的人
	public void initMyTopVistorByApiResult(JSONArray array) {
		// Rebuilds the visitor row from scratch on every call, so visitors from an earlier load
		// never remain.
		try {
			visitorDatas.clear();
			mVisitorPanel.removeAllViews();
			// An empty array leaves the row empty and does not change whether the "more" link is
			// visible.
			if (array.length() > 0) {
				for (int i=0;i<array.length();i++) {
					JSONObject object = array.getJSONObject(i);
					String uid = object.getString("uid");
					String avatar = object.getString("avatar");
					String dateline = object.getString("dateline");
					visitorDatas.add(new VisitorEntity(uid, "", avatar, "","",dateline));
				}
	    		VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication,getActivity(),visitorDatas);
	    		for(int i=0;i<visitorDatas.size();i++){
	    			// The adapter is used only as a view factory: each row view is built with no
	    			// recycled view and added straight to the panel.
	    			View visitorView = mVisitorAdapter.getView(i, null, mVisitorPanel);
	    			visitorView.setOnClickListener(new visitorClickListener(visitorDatas.get(i)));
	    			mVisitorPanel.addView(visitorView);
	    		}	    		
	    		// The "more" link appears only with four or more visitors; for example, 3 entries
	    		// hide it and 4 show it.
	    		if(array.length()>3){
	    			mVisitorMore.setVisibility(View.VISIBLE);
	    		}else{
	    			mVisitorMore.setVisibility(View.GONE);
	    		}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Captures one visitor so that tapping that visitor's view opens the user page for their uid.
     */
    private class visitorClickListener implements View.OnClickListener{		
    	private VisitorEntity mVisitor;
    	public visitorClickListener (VisitorEntity visitor){
    		this.mVisitor=visitor;
    	}
		@Override
		public void onClick(View v) {
			String uid = mVisitor.getUid();
			mVisitor.getNickname();
			mVisitor.getAvatarUrl();
			Intent intent = new Intent(getActivity(),UserInfoActivity.class);
			intent.putExtra("UserUid", uid);
			startActivity(intent);
		}
    }

	@Override
	public void onRefresh(PullDownScrollView view) {//下拉刷新
		// Waits 1000 ms, then reloads. finishRefresh runs right after init() returns, so the pull
		// indicator closes before the network reply arrives.
		new Handler() .postDelayed( new Runnable() {
			@Override
			public void run() {
				mRefurbisState = 1;
				init();//刷新当前页面
				mPullDownScrollView.finishRefresh("");
			} }, 1000 );
	}
	@Override
	protected void showLoadingDialog(String text) {
		// A null text keeps the dialog's previous text. Calling show on a dialog already showing
		// lets progress updates reuse it.
		if (null != text) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}
	@Override
	protected void dismissLoadingDialog() {
		// Checked first so that dismissing when no upload dialog is showing does nothing.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public String getTakePicturePath() {
		return mTakePicturePath;
	}

	/**
	 * Handles three results: 0 comes from the gallery, 1 from the camera and 2 from the crop
	 * screen. Gallery and camera images go to cropping when large and otherwise reach setUserPhoto
	 * with type 1; only a cropped image reaches it with type 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String tempPath = null;
		Bitmap bitmap = null;
		switch (requestCode) {
		case 0:
			// A cancelled pick or a result with no image URI ends here without any message.
			if (data == null ||Activity.RESULT_OK != resultCode || null == data.getData()) {
				return;
			}
			if (!FileUtils.isSdcardExist()) {
				showShortToast("SD卡不可用,请检查");
				return ;
			}
			Uri uri = data.getData();
			String[] proj={MediaStore.Images.Media.DATA };
			// Turns the content URI into a file path through the media DATA column; an empty
			// cursor leads to no action.
			Cursor cursor =getActivity().managedQuery(uri,proj,null,null,null);
			if (cursor == null){
				return ;
			}
			int column_index =cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount()>0&&cursor.moveToFirst()){
				tempPath =cursor.getString(column_index);
				BitmapFactory.Options opts=new BitmapFactory.Options();
				// The first decode only reads the image size because inJustDecodeBounds is true;
				// the sample size set here stays in force when neither side is over 200 pixels.
				opts.inSampleSize=2;
				opts.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(tempPath,opts);
				float imagew=200f;
				float imageh=200f;
				// Worked example: a 1000×800 image gives yRatio ceil(800/200)=4 and xRatio
				// ceil(1000/200)=5, so the larger value, 5, becomes inSampleSize and both sides
				// end up near or under 200.
				int yRatio=(int) Math.ceil(opts.outHeight/imageh);
				int xRatio=(int)Math.ceil(opts.outWidth/imagew);
				if (yRatio>1||xRatio>1){
					if (yRatio>xRatio){
						opts.inSampleSize = yRatio;
					}else{
						opts.inSampleSize = xRatio;
					}
				}
				opts.inJustDecodeBounds=false;
				bitmap=BitmapFactory.decodeFile(tempPath,opts);
				// The decision to crop is made by PhotoUtils.bitmapIsLarge on the down-sampled
				// bitmap; otherwise type 1 is passed on.
				if (PhotoUtils.bitmapIsLarge(bitmap)) {
					cropPhoto(tempPath);// /裁剪
				} else {
					setUserPhoto(bitmap, tempPath,1);
				}
				// The sampled bitmap is freed once the choice is made; a crop works from the file
				// path, not from this bitmap.
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			break;
		case 1:
			if (Activity.RESULT_OK != resultCode){
				return ;
			}
			// Uses the path stored by takePicture, with the same 200-pixel sampling and choice as
			// the gallery case.
			String path = getTakePicturePath();
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inSampleSize=2;
			opts.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(path,opts);
			float imagew=200f;
			float imageh=200f;
			int yRatio=(int) Math.ceil(opts.outHeight/imageh);
			int xRatio=(int)Math.ceil(opts.outWidth/imagew);
			if (yRatio>1||xRatio>1) {
				if (yRatio > xRatio) {
					opts.inSampleSize = yRatio;
				} else {
					opts.inSampleSize = xRatio;
				}
			}
			opts.inJustDecodeBounds=false;
			bitmap =BitmapFactory.decodeFile(path,opts);
			if(PhotoUtils.bitmapIsLarge(bitmap)){
				cropPhoto(path);
			}else{
				setUserPhoto(bitmap, path,1);
			}
			break;
		case 2:
			if (Activity.RESULT_OK != resultCode) {
				return;
			}
			// The crop screen returns the cropped file path; a missing path or a failed decode
			// leaves bitmap null, and nothing is uploaded.
			tempPath = data.getStringExtra("path");
			if (null != tempPath) {
				bitmap = BitmapFactory.decodeFile(tempPath);
			}
			//将bitmap set到VIEW上显示
			if (null != bitmap) {
				setUserPhoto(bitmap, tempPath,0);
			}
			break;
		}
	}

	//从系统相册中获取图片
	public void selectPhoto(){
		// Request code 0 routes the picked image to the gallery branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,null);
	    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	    startActivityForResult(intent, 0);
	}

	// 裁剪图片
	public void cropPhoto(String path) {
		// Sends the path and crop type to the crop screen; its result comes back as request 2.
		Intent intent = new Intent(mActivity,ImageFactoryActivity.class);
        if(path != null){
        	intent.putExtra("path", path);
        	intent.putExtra("type", "crop");
        }
        startActivityForResult(intent, 2);
    }

	public String takePicture() {
		// Makes sure the image directory exists and names each shot with a random UUID, so new
		// photos never overwrite earlier ones.
		FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = PhotoUtils.IMAGE_PATH+UUID.randomUUID().toString()+ ".jpg";
		File file = FileUtils.createNewFile(path);
		// If the file cannot be created, the camera gets no output target, but the path is still
		// returned and stored.
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startActivityForResult(intent, 1);
		return path;
	}
	
	//设置ICON位图
	public void setUserPhoto(Bitmap bitmap, String path,int type) {
		// Resets mPath first, so only type 0 with a non-null bitmap sets a new path and starts the
		// upload; type 1 shows a toast and uploads nothing.
		mPath = "";
		if (null != bitmap) {
			if(type==1){
				showShortToast("上传的图片太小，请重新选择上传");
			}else{
				mUserPhoto = bitmap;
				mPath = path;
				doSaveProcess();
			}
		} else {
			showShortToast("未获取到图片");
			mUserPhoto = null;
		}
	}
	//上传用户头像
	private void doSaveProcess() {
		// The uid and hash go in the URL query while the image travels in the multipart POST body
		// built by HttpMultipartPost.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "uploadAvatar");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		post = new HttpMultipartPost(mActivity,mPath,callUrl);
		post.execute();
	}

	/**
	 * 保存信息
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

		private Context context;
		private TextView progress;
		private TextView ptext;
		private String filePath;
		private String Url;
		private long totalSize;

		/**
		 * Uploads one file as the multipart part "file" to the given URL in the background;
		 * loading-dialog progress runs on the UI thread.
		 */
		public HttpMultipartPost(Context context, String filePath,String filePathurl) {
			this.context = context;
			this.filePath = filePath;
			this.Url = filePathurl;
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog opens on the UI thread before the upload starts, and
			// onPostExecute closes it.
			showLoadingDialog("头像上传中...");
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);

			String serverResponse = null;

			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Turns bytes sent into a percentage; for example, 50000 of 200000
								// bytes gives 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				
				File file = new File(filePath);
		    	multipartContent.addPart("file", new FileBody(file));

				// Set before execute, so the progress callbacks that fire while the body is
				// written divide by the real length.
				totalSize = multipartContent.getContentLength();
				
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any exception leaves serverResponse null, and onPostExecute then only dismisses the
			// loading dialog.
			return serverResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Each update reuses the loading dialog, whose text becomes the percentage, such as
			// "25%".
			showLoadingDialog(progress[0]+"%");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog closes first, so it closes whatever the outcome of the upload.
			dismissLoadingDialog();
			if (null != (result)) {
				String json = result.toString();
				if (null != (json)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json.toString());
						if (jsonObject.getBoolean("status")) {
					    	JSONObject resultobject = jsonObject.getJSONObject("data");
						    String  savatar = resultobject.getString("savatar");
						    String  mavatar = resultobject.getString("mavatar");
							//清除头像URL的缓存
							MainApplication.mF.clearCache(mavatar);
							// Both avatar URLs are evicted so the image loader fetches the new
							// picture instead of a cached copy.
							MainApplication.mF.clearCache(savatar);
							//更新本地数据库中的头像
							dbDataOperation.updateUserAvatar(1,mavatar, savatar);
		    				// Shows the new avatar right away, after the local database row has
		    				// been updated to match.
		    				MainApplication.mF.display(me_avatar_box,mavatar);
		    				mShowPhotoDialog.dismiss();
		    				showShortToast("头像上传成功,请等待审核");
						}else{
							showShortToast(jsonObject.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
