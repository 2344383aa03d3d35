/*
 * Loads and shows one other user's profile and lets the viewer act on it. onCreate takes the
 * profile id from the "UserUid" extra and the viewer id from the application. init then sends a
 * GET to the user/space endpoint, and its GetuserAjaxBack callback caches flags and fills every
 * view, tag flow and the photo strip. Pull-to-refresh repeats init with mRefurbisState at 1, so
 * the notice carousel is built only once. Each action button sends its own GET with the shared
 * MainApplication.mHash, and its callback toggles the cached string flag and updates the buttons.
 */
package com.zennetra.qiai.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.adapter.VisitorAdapter;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.MsgEntity;
import com.zennetra.qiai.bean.UserPhotoEntity;
import com.zennetra.qiai.bean.VisitorEntity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.sqlite.DbDataOperation;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.FlowLayout;
import com.zennetra.qiai.util.StringUtils;
import com.zennetra.qiai.view.PullDownElasticImp;
import com.zennetra.qiai.view.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RefreshListener so the pull-down container calls onRefresh. Fields annotated with
 * ViewInject are bound from the layout by id; a click value names the public method, taking a
 * View, that receives taps on that view, so those names must match the handler methods below
 * exactly.
 */
public class UserInfoActivity extends BaseActivity implements PullDownScrollView.RefreshListener {
	@ViewInject(id=R.id.ScrollView_root)
	ScrollView ScrollView_root;	
	
	/**
	 * Looked up with findViewById in onCreate instead of being injected; it owns the pull gesture
	 * and its elastic header.
	 */
	private PullDownScrollView mPullDownScrollView;
	
	@ViewInject(id=R.id.user_avatar_box)
	ImageView user_avatar_box;
	@ViewInject(id=R.id.user_avatar_box_blank)
	ImageView user_avatar_box_blank;
	@ViewInject(id=R.id.user_avatar_box_ico)
	ImageView user_avatar_box_ico;
	@ViewInject(id=R.id.user_avatar_box_text)
	TextView user_avatar_box_text;
	@ViewInject(id=R.id.user_avatar_vip_box)
	ImageView user_avatar_vip_box;
	@ViewInject(id=R.id.user_avatar_novip_box)
	ImageView user_avatar_novip_box;
	
	@ViewInject(id=R.id.user_lianxi_title)
	TextView user_lianxi_title;
	
	@ViewInject(id=R.id.user_who_user_num)
	TextView user_who_user_num;
	@ViewInject(id=R.id.user_xuanyan_content)
	TextView user_xuanyan_content;
	
	@ViewInject(id=R.id.tv_item_nick)
	TextView tv_item_nick;
	
	@ViewInject(id=R.id.tv_item_age)
	TextView tv_item_age;
	@ViewInject(id=R.id.iv_item_height) 
	TextView iv_item_height;
	@ViewInject(id=R.id.iv_item_job) 
	TextView iv_item_job;
	@ViewInject(id=R.id.iv_item_lsr) 
	TextView iv_item_lsr;
	@ViewInject(id=R.id.ll_item_age) 
	LinearLayout ll_item_age;
	@ViewInject(id=R.id.iv_item_city) 
	TextView iv_item_city;
	@ViewInject(id=R.id.iv_item_id) 
	TextView iv_item_id;
	
	@ViewInject(id=R.id.tv_shouji_content) 
	TextView tv_shouji_content;
	@ViewInject(id=R.id.tv_dingwei_content) 
	TextView tv_dingwei_content;
	@ViewInject(id=R.id.tv_zuihoutime_content) 
	TextView tv_zuihoutime_content;
	@ViewInject(id=R.id.ll_topphoto)
	LinearLayout ll_topphoto;
	
	@ViewInject(id = R.id.fl_RL_zhaoyiwei)
	FlowLayout fl_RL_zhaoyiwei;
	@ViewInject(id = R.id.fl_RL_gl)
	FlowLayout fl_RL_gl;
	@ViewInject(id = R.id.fl_RL_wm)
	FlowLayout fl_RL_wm;
	@ViewInject(id = R.id.fl_RL_gx)
	FlowLayout fl_RL_gx;
	@ViewInject(id = R.id.fl_RL_ah)
	FlowLayout fl_RL_ah;
	@ViewInject(id = R.id.fl_RL_jr)
	FlowLayout fl_RL_jr;
	@ViewInject(id = R.id.ll_zuihoutime) /**最后在线模块*/
	LinearLayout ll_zuihoutime;
	@ViewInject(id = R.id.ll_shouji) /**手机模块*/
	LinearLayout ll_shouji;
	@ViewInject(id = R.id.ll_qq) /**QQ模块*/
	LinearLayout ll_qq;
	@ViewInject(id = R.id.ll_momo) /**陌陌模块*/
	LinearLayout ll_momo;
	@ViewInject(id = R.id.ll_dingwei) /**定位*/
	LinearLayout ll_dingwei;
	@ViewInject(id = R.id.ll_weixin) /**微信模块*/
	LinearLayout ll_weixin;
	@ViewInject(id = R.id.ll_userphoto) /**生活照模块*/
	LinearLayout ll_userphoto;
	@ViewInject(id = R.id.ll_more_photo)
	LinearLayout ll_more_photo;
	/**
	 * 	description: 友情提示框
	 */
	@ViewInject(id = R.id.sampleView1)
	LinearLayout mSampleView;
	
	@ViewInject(id = R.id.iv_item_nohello_button)
	Button iv_item_nohello_button;
	
	@ViewInject(click="btnheimingdangClick",id = R.id.btn_heimingdang)
	Button btn_heimingdang;
	@ViewInject(click="btnqubaoClick",id = R.id.btn_qubao)
	Button btn_qubao;
	@ViewInject(click="btnchatClick",id = R.id.ll_chat)
	LinearLayout ll_chat;
	@ViewInject(click="btnhelloClick",id = R.id.iv_item_hello_button)
	Button iv_item_hello_button;
	@ViewInject(click="btnguanzhuClick",id = R.id.iv_item_guanzhu_button)
	Button iv_item_guanzhu_button;
	/**
	 * Both follow buttons share btnguanzhuClick; only one of the two is visible at a time, chosen
	 * by mPfocusType.
	 */
	@ViewInject(click="btnguanzhuClick",id = R.id.iv_item_noguanzhu_button)
	Button iv_item_noguanzhu_button;
	@ViewInject(click="btntouxiangClick",id = R.id.user_avatar_box_frame)
	RelativeLayout user_avatar_box_frame;
	@ViewInject(click="btnmorephotoClick",id = R.id.iv_visiter_photo)
	TextView iv_visiter_photo;
	@ViewInject(click="btnsuoyaoClick",id = R.id.iv_suoyao_photo)
	TextView iv_suoyao_photo;
	@ViewInject(click="btnlianxifangshiClick",id=R.id.ll_lianxifangshi)
	LinearLayout ll_lianxifangshi;
	@ViewInject(click="btnlianxiClick",id=R.id.user_lianxi_title_oks)
	TextView user_lianxi_title_oks;
	@ViewInject(click="btncopymomoClick",id=R.id.tv_momo_content)
	TextView tv_momo_content;
	@ViewInject(click="btncopyweixinClick",id=R.id.tv_wenxin_content)
	TextView tv_wenxin_content;
	@ViewInject(click="btncopyqqClick",id=R.id.tv_qq_content)
	TextView tv_qq_content;

	
	
	/**
	 * mUid is the signed-in viewer from the application; mPUid is the profile being shown, from
	 * the intent. The mP fields hold the shown user's values from the last successful profile
	 * response and stay null until then.
	 */
	private String mUid;
	private String mPUid;
	private String mPavatar;
	private String mPnickname;
	private String mPcity;
	/**
	 * Server string flags. mPfocusType "0" makes the follow button call cancalFocus, and anything
	 * else calls addFocus. mPinBlackList "0" calls addBlackList, and anything else calls
	 * delBlackList. Successful toggle callbacks flip them between "0" and "1" locally.
	 */
	private String mPfocusType;
	private String mPinBlackList;
	
	/**
	 * Contact values of the shown user; they are copied to the clipboard only when mvip is "1",
	 * and an empty string hides the matching row.
	 */
	private String mobile;
	private String momo;
	private String qq;
	private String weixin;
	/**
	 * mvip is the viewer's flag from the "mvip" key and gates copying and the pay page. mPvip is
	 * the shown user's "vip" flag; it is passed through Integer.parseInt when stored locally, so
	 * it must hold digits.
	 */
	private String mvip;
	private String mPvip;
	
	/**
	 * Backing list for the photo strip adapter, rebuilt on each load.
	 */
	private ArrayList<VisitorEntity> visitorDatas = new ArrayList<VisitorEntity>();
	/**
	 * The viewer's stored hello messages, searched for mPUid to choose which hello button shows.
	 */
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();
	private ClipboardManager clipboard;
	private int mCheckmorePhoto = 1;

	/**
	 * Loop condition of the notice carousel thread; startEffect sets it, and stopEffect or an
	 * interrupt clears it.
	 */
	private boolean runFlag = true;
	/**
	 * Child position in mSampleView of the notice being cycled. The carousel thread advances it
	 * and wraps it to 0; nothing else resets it.
	 */
	private int index = 0;
	/**
	 * Stays 0 until the first successful profile load or a refresh; while it is 0, the response
	 * also builds the notice carousel.
	 */
	private int mRefurbisState = 0;
	private Handler mHandler1;
	private Animation anim_in, anim_out;
	/**
	 * Is 0 only before the first carousel step, which gives a 500 ms first wait; every later wait
	 * is 4000 ms.
	 */
	private int oneindex = 0;
	/**
	 * Is 1 when the avatar URL lacks "noavatar", so tapping the avatar opens it full size; 0 makes
	 * the tap send an avatar invite instead.
	 */
	private int mIsavatar = 0;
	/**
	 * Notice texts from the top-level "notice" array, one TextView each.
	 */
	private List<String> list = new ArrayList<String>();
	
	/**
	 * Pay page address from the "payurl" key, opened by btnlianxiClick; it stays empty until the
	 * profile loads.
	 */
	private String mPayUrl = "";


	/**
	 * mMyPhotoListData holds every returned picture, with both url and burl, for the photo
	 * browser, including those beyond the four strip thumbnails; mMyavatarListData holds the
	 * single avatar entry.
	 */
	private ArrayList<UserPhotoEntity> mMyPhotoListData = new ArrayList<UserPhotoEntity>();
	private ArrayList<UserPhotoEntity> mMyavatarListData = new ArrayList<UserPhotoEntity>();
	
	
	
	/**
	 * The caller must put the shown user's id in the "UserUid" extra; it becomes the puid of every
	 * request sent here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_userinfo);
		mPUid = this.getIntent().getStringExtra("UserUid");
		mUid = mApplication.UserID();
		// Alpha 110 of 255 leaves the overlay behind the distance text about 43% opaque.
		user_avatar_box_blank.getBackground().setAlpha(110);  // 0~255透明度值
		
		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);	
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		// init only starts the asynchronous profile request. The carousel that its callback may
		// start posts to mHandler1, which initViews creates.
		init();	
		initViews();
	}
	/**
	 * Sets the hello buttons from local data at once, then requests the profile. It runs again on
	 * each refresh, so the hello state is re-read from the database every time.
	 */
	protected void init() {
		mMsg = dbDataOperation.getisHelloMsg(mUid);
		if(DbDataOperation.isExistuserid(mMsg, mPUid)){// 已打过招呼则隐藏招呼按钮
			iv_item_hello_button.setVisibility(View.GONE);
			iv_item_nohello_button.setVisibility(View.VISIBLE);
		}else{
			iv_item_hello_button.setVisibility(View.VISIBLE);
			iv_item_nohello_button.setVisibility(View.GONE);			
		}
		// The query carries hash, uid and puid; the response goes to GetuserAjaxBack, which
		// replaces what is on screen.
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "space");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetuserAjaxBack());
	}
	/**
	 * Posts the body 1000 ms later through a Handler bound to the calling thread's looper.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            	// Setting mRefurbisState before init keeps the response from rebuilding the notice
            	// carousel and starting a second carousel thread.
            	mRefurbisState = 1;
            	init();
                // finishRefresh runs right after the request is queued, so the header closes
                // before the new data arrives.
                mPullDownScrollView.finishRefresh("");
            }
        }, 1000);
	}
	
	/**
	 * Splits on commas: "a,b" gives {"a","b"}. Trailing empty parts are dropped, but an empty
	 * string yields one empty element, which initTv turns into one blank tag.
	 */
	public static String[] convertStrToArray(String str) {
		return str.split(",");
	}
    /** 
     * 动态生成TextView标签 
     *  
     */ 
	public void initTv(String type,final FlowLayout flowLayout) {
    	// Replaces the children of flowLayout with one tag per comma-separated item of type.
    	// ActionBar.LayoutParams serves only as wrap-content params with margins, leaving 12 px to
    	// the right of and 16 px below each tag.
    	ActionBar.LayoutParams param1 = new ActionBar.LayoutParams(
    			ActionBar.LayoutParams.WRAP_CONTENT,
    			ActionBar.LayoutParams.WRAP_CONTENT);
    	param1.setMargins(0, 0, 12, 16);
    	String[] strType = convertStrToArray(type);
    	TextView[] tv = new TextView[strType.length];
    	// Clearing first keeps a refresh from stacking a second copy of the tags.
    	flowLayout.removeAllViews();
    	for (int t = 0; t < strType.length; t++) {
    		tv[t] = new TextView(UserInfoActivity.this);
    		// Math.random() lies in [0,1), so rannum is 0 to 4. For example, 0.63 times 5 is 3.15,
    		// cast to 3, which picks the lv style. Colours are drawn again on every load.
    		int rannum = (int) (Math.random() * 5);
    		if (rannum == 0) {
    			tv[t].setTextAppearance(this, R.style.text_flag_cheng);
    			tv[t].setBackgroundResource(R.drawable.flag_cheng);
    		} else if (rannum == 1) {
    			tv[t].setTextAppearance(this, R.style.text_flag_lan);
    			tv[t].setBackgroundResource(R.drawable.flag_lan);
    		} else if (rannum == 2) {
    			tv[t].setTextAppearance(this, R.style.text_flag_fen);
    			tv[t].setBackgroundResource(R.drawable.flag_fen);
    		}
    		else if (rannum == 3) {
    			tv[t].setTextAppearance(this, R.style.text_flag_lv);
    			tv[t].setBackgroundResource(R.drawable.flag_lv);
    		}
    		else if (rannum == 4) {
    			tv[t].setTextAppearance(this, R.style.text_flag_hui);
    			tv[t].setBackgroundResource(R.drawable.flag_hui);
    		}else
			{
				tv[t].setTextAppearance(this, R.style.text_flag_hui);
    			tv[t].setBackgroundResource(R.drawable.flag_hui);	
			}
    		tv[t].setText(strType[t]);
			flowLayout.addView(tv[t], param1);
		}
    }
    /**
     * Rebuilds the photo section from the "pics" array. It clears both photo lists and the strip,
     * fills the lists from each entry, then inflates at most four thumbnails through
     * VisitorAdapter.
     */
    public void initMyTopPicByApiResult(JSONArray jsonData) {
		try {
			visitorDatas.clear();
			ll_topphoto.removeAllViews();
	        mMyPhotoListData.clear();
			// An empty array hides the whole photo block.
			if(jsonData.length() > 0){	
				ll_userphoto.setVisibility(View.VISIBLE);
				for (int i = 0; i < jsonData.length(); i++) {
					JSONObject userPhoteInfo = jsonData.getJSONObject(i);
					// Each entry needs id, url and burl. A missing key throws, and the catch
					// leaves the lists holding only the earlier entries and the strip empty.
					String id = userPhoteInfo.getString("id");
					String url = userPhoteInfo.getString("url");
					String burl = userPhoteInfo.getString("burl");
					visitorDatas.add(new VisitorEntity(id,"",url,"","",""));
                    UserPhotoEntity dataRow = new UserPhotoEntity(id,"","",url,burl);
                    mMyPhotoListData.add(dataRow);
				}
				View visitorView;
                VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication, this, visitorDatas);
                // This local index is separate from the carousel field of the same name; it caps
                // the strip at four, so seven pictures give four thumbnails.
                int index = visitorDatas.size();
                if (index > 4) {
	                index = 4;
	            }
                for (int i = 0; i < index; i++) {
                	// A null convertView makes the adapter create a fresh view each time, and each
                	// view gets its own listener carrying its position.
                	visitorView = mVisitorAdapter.getView(i, null, ll_topphoto);
			    	visitorView.setOnClickListener(new visitorClickListener(visitorDatas.get(i),i));
		            ll_topphoto.addView(visitorView);
				}
				// Four or more pictures show the see-more button, and three or fewer hide it;
				// iv_suoyao_photo stays hidden in both branches.
				if(jsonData.length() > 3){//添加隐藏图片的悬浮物，判断
					iv_visiter_photo.setVisibility(View.VISIBLE);
					iv_suoyao_photo.setVisibility(View.GONE);
				}else{
					iv_suoyao_photo.setVisibility(View.GONE);
					iv_visiter_photo.setVisibility(View.GONE);
				}				
			}else{
				ll_userphoto.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the photo browser at the tapped thumbnail's position. It passes the full photo list
	 * twice, as a serializable extra and as a parcelable list under another key.
	 */
	private class visitorClickListener implements View.OnClickListener {
		private VisitorEntity mVisitor;
		private int num;
		public visitorClickListener(VisitorEntity visitor,int num) {
			mVisitor = visitor;
			this.num = num;
		}
		public void onClick(View v) {
			Intent ListInfo = new Intent(UserInfoActivity.this, PhotoBrowserActivity.class);
			ListInfo.putExtra("myPhotoListData", mMyPhotoListData);
			ListInfo.putExtra("indexInList", num);
			ListInfo.putParcelableArrayListExtra("photoList", mMyPhotoListData);
			startActivity(ListInfo);
			UserInfoActivity.this.overridePendingTransition(R.anim.zoom_enter, 0);
		}		
	}

	/**
	 * Clearing runFlag lets the carousel thread exit after its current sleep, which can last up to
	 * 4 s.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopEffect();
	}
	public void btnsaveClick(View v) {
	}
    public void btnbackClick(View v) {
    	defaultFinish();
    }
    /**
     * Only a viewer whose mvip is "0" is sent to the pay page; for any other value the tap does
     * nothing. mvip is set by the profile response.
     */
    public void btnlianxiClick(View v) {
    	if(this.mvip.equals("0")){
	    	Intent gIntent1 = new Intent(this, PayWebViewActivity.class); 
	    	gIntent1.putExtra("PayUrl",this.mPayUrl); 
	        startActivity(gIntent1);
	    }

    }

	/**
	 * @Description: 初始化提示轮播的动画和Handler
	 */	
	protected void initViews() {
		// The Handler is created on the UI thread during onCreate so the carousel thread can hand
		// it views to animate. What 0 animates the view out and hides it; what 1 animates it in
		// and shows it.
		anim_in = AnimationUtils.loadAnimation(this, R.anim.anim_tv_marquee_in);
		anim_out = AnimationUtils.loadAnimation(this, R.anim.anim_tv_marquee_out);
		mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					TextView tvTemp = (TextView) msg.obj;
					tvTemp.startAnimation(anim_out);
					tvTemp.setVisibility(View.GONE);
				  break;
				case 1:
					TextView tvTemp2 = (TextView) msg.obj;
					tvTemp2.startAnimation(anim_in);
					tvTemp2.setVisibility(View.VISIBLE);
				  break;
				default:
					break;
				}
			}
		};
	}
    private void stopEffect() {
    	runFlag = false;
    }
    // 轮流显示提示文字
    private void startEffect() {
    	// Starts a background thread that cycles the notice TextViews in mSampleView. Each step
    	// waits, hides the child at index, advances index with wrap-around and shows the next
    	// child, all through mHandler1. It is called only while mRefurbisState is 0.
    	runFlag = true;
    	new Thread(new Runnable() {

			@Override
			public void run() {
				while (runFlag) {
					try {
						if (oneindex == 0) {
							Thread.sleep(500);
						} else {
							Thread.sleep(4000);
						}
						oneindex = 1;
						// Re-checks runFlag after the sleep so nothing is posted once stopEffect
						// has run, and skips the step when there are no notices.
						if (runFlag && mSampleView.getChildCount() > 0) {
							TextView tvTemp = (TextView) mSampleView.getChildAt(index);
							tvTemp.setTextColor(Color.WHITE);
							tvTemp.setTextSize(13);
							mHandler1.obtainMessage(0, tvTemp).sendToTarget();
							// Worked case with three notices and index 0: child 0 is hidden, index
							// becomes 1 and child 1 is shown. Two steps later index reaches 3,
							// equals the count, and wraps to 0. With one notice, the same child is
							// hidden and then shown, since messages run in order. All notices
							// start GONE, so with two or more, child 1 is the first one shown.
							if (index < mSampleView.getChildCount()) {
								index++;

								if (index == mSampleView.getChildCount()) {
									index = 0;
								}
								TextView tvTemp1 = (TextView) mSampleView.getChildAt(index);
								mHandler1.obtainMessage(1, tvTemp1).sendToTarget();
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
    /**
     * Scrolls the root ScrollView to its bottom.
     */
    public void btnlianxifangshiClick(View v) {
    	ScrollView_root.fullScroll(ScrollView.FOCUS_DOWN);
    }
    /**
     * Passes the viewer id, the shown id and the shown nickname to ReportActivity through the
     * startActivity(Class, Bundle) overload; the nickname is null before the profile loads.
     */
    public void btnqubaoClick(View v) {
    	Bundle bundle = new Bundle();
		bundle.putString("uid", mUid);
		bundle.putString("puid", mPUid);
		bundle.putString("uname", mPnickname);
		startActivity(ReportActivity.class, bundle);
    }
    /**
     * Opens ChatActivity with the shown user's id, nickname and avatar URL, as cached from the
     * last profile load.
     */
    public void btnchatClick(View v) {
    	Bundle bundle = new Bundle();
		bundle.putString("toChatUserUid", mPUid);
		bundle.putString("toChatUsername", mPnickname);
		bundle.putString("toChatUseravatarUrl", mPavatar);
		startActivity(ChatActivity.class, bundle);
    }
    /**
     * Chooses add or remove from mPinBlackList; the flag itself changes only when GetBlackAjaxBack
     * sees a true status.
     */
    public void btnheimingdangClick(View v) {
    	FinalHttp fh = new FinalHttp();
		CallWebApi wApi;
    	if(this.mPinBlackList.equals("0")){    		
    		wApi = new CallWebApi(mApplication, "misc", "addBlackList");
    	}else{    		
    		wApi = new CallWebApi(mApplication, "misc", "delBlackList");
    	}
		wApi.putParams("hash", MainApplication.mHash);
		// Takes the viewer id from the application at call time rather than the mUid cached in
		// onCreate; the other action requests below do the same.
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("puid", mPUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetBlackAjaxBack());
    }
    /**
     * Calls isExistMsglist with the shown user's cached nickname, avatar, vip and city before the
     * poke is sent. Integer.parseInt needs mPvip to be numeric.
     */
    public void btnhelloClick(View v) {
    	dbDataOperation.isExistMsglist(mPUid, mPnickname, mPavatar, Integer.parseInt(mPvip), 0, mPcity);
    	FinalHttp fh = new FinalHttp();
		CallWebApi wApi;
		wApi = new CallWebApi(mApplication, "message", "poke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("puid", mPUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GethelloAjaxBack());
    }
    /**
     * "0" sends cancalFocus, and anything else sends addFocus; GetFocusAjaxBack flips the flag and
     * buttons on success.
     */
    public void btnguanzhuClick(View v) {
    	FinalHttp fh = new FinalHttp();
		CallWebApi wApi;
		if(this.mPfocusType.equals("0")){
    		wApi = new CallWebApi(mApplication, "misc", "cancalFocus");
    	}else{
    		wApi = new CallWebApi(mApplication, "misc", "addFocus");
    	}
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("puid", mPUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetFocusAjaxBack());
    }
    /**
     * Unlike a thumbnail tap, this opens the browser at position 0 with every picture, including
     * those not in the strip.
     */
    public void btnmorephotoClick(View v) {
    	Intent ListInfo = new Intent(this, PhotoBrowserActivity.class);
		ListInfo.putExtra("myPhotoListData", mMyPhotoListData);
		ListInfo.putExtra("indexInList", 0);
		ListInfo.putParcelableArrayListExtra("photoList", mMyPhotoListData);
		startActivity(ListInfo);
		overridePendingTransition(R.anim.zoom_enter, 0);
    }
    /**
     * Uses the same poke endpoint as the hello button, with t set to inviteAlbum.
     */
    public void btnsuoyaoClick(View v) {
    	FinalHttp fh = new FinalHttp();
		CallWebApi wApi;
		wApi = new CallWebApi(mApplication, "message", "poke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("puid", mPUid);
		wApi.putParams("t", "inviteAlbum");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetinviteAlbumAjaxBack());
    }
    /**
     * With an avatar, opens the single-entry avatar list full size; without one, sends a poke with
     * t set to invite.
     */
    public void btntouxiangClick(View v) {
    	if(mIsavatar == 1){
    		Intent ListInfo = new Intent(this, PhotoBrowserActivity.class);
			ListInfo.putExtra("myPhotoListData", mMyavatarListData);
			ListInfo.putExtra("indexInList", 0);
			ListInfo.putParcelableArrayListExtra("photoList", mMyavatarListData);
			startActivity(ListInfo);
			overridePendingTransition(R.anim.zoom_enter, 0);
    	}else{
	    	FinalHttp fh = new FinalHttp();
			CallWebApi wApi;
			wApi = new CallWebApi(mApplication, "message", "poke");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			wApi.putParams("t", "invite");
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GetavatarAjaxBack());
		}
    }
    /**
     * Copying works only for a viewer whose mvip is "1"; other taps do nothing. The three handlers
     * below follow the same rule.
     */
    public void btncopymomoClick(View v) {
    	if(this.mvip.equals("1")){
    		clipboard.setText(this.momo);
    		showShortToast("陌陌号已复制");
    	}
    }
    public void btncopyqqClick(View v) {
    	if(this.mvip.equals("1")){
    		clipboard.setText(this.qq);
    		showShortToast("QQ号已复制");
    	}
    }
    public void btncopyweixinClick(View v) {
    	if(this.mvip.equals("1")){
    		clipboard.setText(this.weixin);
    		showShortToast("微信号已复制");
    	}
    }
    public void btncopymobileClick(View v) {
    	if(this.mvip.equals("1")){
    		clipboard.setText(this.mobile);
    		showShortToast("手机号已复制");
    	}
    }

    /**
     * Handles the hello poke; it shows a loading dialog on start and dismisses it on success and
     * on failure.
     */
    private class GethelloAjaxBack extends AjaxCallBack {
		@Override
		public void onLoading(long count, long current) {
		}
		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					// A missing status key or a non-boolean value throws JSONException and lands
					// in the catch.
					if (jsonObject.getBoolean("status")) {
						showLongToast("等待TA的回复吧");
						String mid = jsonObject.getString("mid");
						String addtime = jsonObject.getString("dateline");
						String puid = jsonObject.getString("uids");
						String content = jsonObject.getString("msg");
						// The next request's hash is derived from the returned mid string before
						// it is split; each of the three poke callbacks does the same.
						MainApplication.mHash = StringUtils.HashCodeNum(mid);
						if (puid != null && !"".equals(puid)) {
							// uids and mid may be comma lists paired by position. For example,
							// uids "12,34" with mid "901,902" gives rows (901, 12) and (902, 34),
							// while a single uid stores one row with the whole mid. An empty uids
							// skips both storage and the button update.
							if (puid.indexOf(",") != -1) {
								String[] strPuidArray;
								strPuidArray = puid.split(",");
								String[] strMidArray = mid.split(",");
								for (int i = 0; i < strPuidArray.length; i++) {
									dbDataOperation.insertToMsg(strMidArray[i], strPuidArray[i], mUid, 0, 1, addtime, 1, null, 1, content, 1, 1, 1, 0, "", "", 0, 0, 1);
								}
							} else {
								dbDataOperation.insertToMsg(mid, puid, mUid, 0, 1, addtime, 1, null, 1, content, 1, 1, 1, 0, "", "", 0, 0, 1);
							}
							// Re-reads the stored hello messages so the hello button reflects the
							// rows just inserted, as init does.
							mMsg = dbDataOperation.getisHelloMsg(mUid);
							if(DbDataOperation.isExistuserid(mMsg, mPUid)){// 已打过招呼则隐藏招呼按钮
								iv_item_hello_button.setVisibility(View.GONE);
								iv_item_nohello_button.setVisibility(View.VISIBLE);
							}else{
								iv_item_hello_button.setVisibility(View.VISIBLE);
								iv_item_nohello_button.setVisibility(View.GONE);			
							}
						}
					} else {
						showShortToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dismissLoadingDialog();
				showShortToast("json解析错误");
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
		@Override
		public void onStart() {
			showLoadingDialog("招呼发送中..");
		}
	}
    /**
     * Handles the album invite. Only status is checked; then the hash is updated and a toast is
     * shown.
     */
    private class GetinviteAlbumAjaxBack extends AjaxCallBack {
		@Override
		public void onLoading(long count, long current) {
		}
		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						String mid = jsonObject.getString("mid");
						MainApplication.mHash = StringUtils.HashCodeNum(mid);
						showShortToast("发送成功");
					}else{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误");
				}
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
		@Override
		public void onStart() {
			showLoadingDialog("发送中..");
		}

	}
    /**
     * Handles the avatar invite the same way as the album invite.
     */
    private class GetavatarAjaxBack extends AjaxCallBack {
		@Override
		public void onLoading(long count, long current) {
		}
		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						String mid = jsonObject.getString("mid");
						MainApplication.mHash = StringUtils.HashCodeNum(mid);
						showShortToast("邀请上传头像成功");
					}else{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
		@Override
		public void onStart() {
			showLoadingDialog("操作中..");
		}

	}

    /**
     * On success, flips mPfocusType. "0" becomes "1" and shows the guanzhu button; anything else
     * becomes "0" and shows the noguanzhu button, matching the mapping GetuserAjaxBack applies on
     * load.
     */
    private class GetFocusAjaxBack extends AjaxCallBack {
		@Override
		public void onLoading(long count, long current) {
		}
		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						if(mPfocusType.equals("0")){

							mPfocusType = "1";
							UserInfoActivity.this.showShortToast("取消关注成功");
							iv_item_guanzhu_button.setVisibility(View.VISIBLE);
					    	iv_item_noguanzhu_button.setVisibility(View.GONE);
						}else{
							mPfocusType = "0";
							
							UserInfoActivity.this.showShortToast("添加关注成功");
							iv_item_guanzhu_button.setVisibility(View.GONE);
					    	iv_item_noguanzhu_button.setVisibility(View.VISIBLE);
						}
					}else{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
		@Override
		public void onStart() {
			showLoadingDialog("操作中..");
		}

	}
    
    /**
     * On success, flips mPinBlackList between "0" and "1" and sets the button text to the opposite
     * action. A false status leaves both the flag and the text unchanged.
     */
    private class GetBlackAjaxBack extends AjaxCallBack {
		@Override
		public void onLoading(long count, long current) {
		}
		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						if(mPinBlackList.equals("0")){

							mPinBlackList = "1";
							btn_heimingdang.setText("解除黑名单");
							UserInfoActivity.this.showShortToast("操作成功");
						}else{
							mPinBlackList = "0";
							UserInfoActivity.this.showShortToast("解除黑名单成功");
							btn_heimingdang.setText("加入黑名单");
						}
					}else{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误");
				}
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
		@Override
		public void onStart() {
			showLoadingDialog("操作中..");
		}
	}

    /**
     * Applies the profile response; no loading dialog is shown for this request.
     */
    private class GetuserAjaxBack extends AjaxCallBack {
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
					// Every value is read with getString or getJSONArray, so a missing key throws
					// and skips the rest of the update. Fields assigned before that key keep their
					// new values.
					if (jsonObject.getBoolean("status")) {
						JSONObject resultobject = jsonObject.getJSONObject("data");
						mPavatar = resultobject.getString("avatar");
						mPnickname = resultobject.getString("nickname");
						String sex = resultobject.getString("sex");
						String age = resultobject.getString("age");
						String height = resultobject.getString("height");
						String province = resultobject.getString("province");
						mPcity = resultobject.getString("city");
						String ask = resultobject.getString("ask");
						String address = resultobject.getString("address");
						qq = resultobject.getString("qq");
						weixin = resultobject.getString("weixin");
						momo = resultobject.getString("momo");
						mobile = resultobject.getString("mobile");
						mPinBlackList = resultobject.getString("inBlackList");
						
						mPayUrl = resultobject.getString("payurl");

						if(mPinBlackList.equals("0")){
							btn_heimingdang.setText("加入黑名单");
						}else{
							btn_heimingdang.setText("解除黑名单");
						}

						mvip = resultobject.getString("mvip");
						mPvip = resultobject.getString("vip");
						// For mvip "1", the title explains that tapping copies. Otherwise the view
						// is only made visible and keeps its layout text.
						if(mvip.equals("1")){
							user_lianxi_title_oks.setText(" (点击即可复制联系方式)");
						}else{
							user_lianxi_title_oks.setVisibility(View.VISIBLE);
						}
						String distance = resultobject.getString("distance");
						mPfocusType = resultobject.getString("focusType");
						// focusType "0" shows the noguanzhu button; anything else shows the
						// guanzhu button.
						if(mPfocusType.equals("0")){
							iv_item_guanzhu_button.setVisibility(View.GONE);
					    	iv_item_noguanzhu_button.setVisibility(View.VISIBLE);
					    }else{
					    	iv_item_guanzhu_button.setVisibility(View.VISIBLE);
					    	iv_item_noguanzhu_button.setVisibility(View.GONE);
					    }						
						String lsr = resultobject.getString("lsr");
						String cszy = resultobject.getString("cszy");
						String zhao = resultobject.getString("zhao");
						String ah = resultobject.getString("ah");
						String whjr = resultobject.getString("whjr");
						String wm = resultobject.getString("wm");
						String gx = resultobject.getString("gx");
						String gn = resultobject.getString("gn");
						String lastlogin = resultobject.getString("lastlogin");
						String picnum = resultobject.getString("picnum");
						// pics goes through initMyTopPicByApiResult, which catches its own JSON
						// errors, so a bad picture entry does not stop this method.
						JSONArray pics = resultobject.getJSONArray("pics");
						initMyTopPicByApiResult(pics);
						if(mRefurbisState==0){
							// notice is read from the top-level object, not from data, by parsing
							// the response a second time.
							JSONArray noticearray = new JSONObject(json).getJSONArray("notice");
							mSampleView.removeAllViews();
							list.clear();
							TextView tvTemp;
							for (int i = 0; i < noticearray.length(); i++) {
								JSONObject noticedata = noticearray.getJSONObject(i);
								list.add(noticedata.getString("content"));
							}
							for (int i = 0; i < list.size(); i++) {
								tvTemp = new TextView(UserInfoActivity.this);
								tvTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
								tvTemp.setText(list.get(i));
								tvTemp.setTextColor(Color.WHITE);
								tvTemp.setTextSize(13);
								// Ids start at 10000, so the third notice gets 10002. All notices
								// start GONE, and the carousel reveals them.
								tvTemp.setId(i + 10000);
								tvTemp.setVisibility(View.GONE);
								mSampleView.addView(tvTemp);
							}
							startEffect();
						}
						// Set after the first load so later responses never rebuild the carousel.
						mRefurbisState = 1;
						MainApplication.mF.clearCache(mPavatar);
						MainApplication.mF.display(user_avatar_box, mPavatar);
						// Any URL containing "noavatar" counts as no avatar. Otherwise avatar_big
						// is read and the avatar list is reset to that one entry.
						if(mPavatar.indexOf("noavatar")==-1){
					        mMyavatarListData.clear();
					        mIsavatar = 1;
	                        UserPhotoEntity dataRow = new UserPhotoEntity("","","",mPavatar,resultobject.getString("avatar_big"));
	                        mMyavatarListData.add(dataRow);
						}else{
							mIsavatar = 0;
						}
						tv_item_nick.setText(mPnickname);
						
						// An empty distance hides the overlay and its icon and clears the text.
						if(!"".equals(distance)){
							user_avatar_box_blank.setVisibility(View.VISIBLE);
							user_avatar_box_ico.setVisibility(View.VISIBLE);
							user_avatar_box_text.setText(distance);
						}else{
							user_avatar_box_ico.setVisibility(View.GONE);
							user_avatar_box_blank.setVisibility(View.GONE);
							user_avatar_box_text.setText("");
						}
						if(mPvip.equals("1")){
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_novip_box.setVisibility(View.GONE);
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
						}else{
							user_avatar_vip_box.setVisibility(View.GONE);
							user_avatar_novip_box.setVisibility(View.VISIBLE);
							tv_item_nick.setTextColor(Color.parseColor("#606060"));
						}
						// sex "1" gets the blue styling with the male sign; any other value,
						// including empty, gets the pink styling with the female sign.
						if(sex.equals("1")){
							tv_item_age.setText("♂"+age+"岁");
							tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
							ll_item_age.setBackgroundResource(R.drawable.flag_lan1);
						}else{
							tv_item_age.setText("♀"+age+"岁");
							tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
							ll_item_age.setBackgroundResource(R.drawable.flag_fen1);
						}
						// A non-empty height gets "cm" appended, so "175" shows as 175cm.
						if(!height.equals("")){
							iv_item_height.setText(height+"cm");
						}else{
							iv_item_height.setText("");
						}
						iv_item_job.setText(cszy);
						// An empty lsr leaves the view's previous text, so after a refresh the old
						// value stays.
						if(!"".equals(lsr)){
							iv_item_lsr.setText("年薪:"+lsr);
						}
						// Province and city are joined with no separator.
						iv_item_city.setText(province+mPcity);
						iv_item_id.setText(mPUid);
						
						// A picnum other than "0" appears in parentheses, so "5" gives the label
						// followed by (5).
						if(picnum.equals("0")){
							user_who_user_num.setText("生活照");
						}else{
							user_who_user_num.setText("生活照（"+picnum+"）");
						}

				        // Each tag group is a comma-separated string that initTv renders into its
				        // own FlowLayout.
				        initTv(zhao,fl_RL_zhaoyiwei);
						initTv(whjr,fl_RL_jr);
						initTv(wm,fl_RL_wm);
						initTv(gx,fl_RL_gx);
						initTv(ah,fl_RL_ah);
						initTv(gn,fl_RL_gl);
						
						user_xuanyan_content.setText("\t\t\t\t"+ask);
						
						// Each contact or status row below is hidden when its value is empty;
						// otherwise it is labelled and shown.
						if("".equals(momo)){
							ll_momo.setVisibility(View.GONE);
						}else{
							tv_momo_content.setText("陌陌账号:"+momo);
							ll_momo.setVisibility(View.VISIBLE);
						}
						if("".equals(qq)){
							ll_qq.setVisibility(View.GONE);
						}else{
							tv_qq_content.setText("Q Q 账号:"+qq);
							ll_qq.setVisibility(View.VISIBLE);
						}
						if("".equals(weixin)){
							ll_weixin.setVisibility(View.GONE);
						}else{
		                	tv_wenxin_content.setText("微信账号:"+weixin);
							ll_weixin.setVisibility(View.VISIBLE);
						}
						if("".equals(address)){
							ll_dingwei.setVisibility(View.GONE);
						}else{
							tv_dingwei_content.setText("定位信息:"+address);
							ll_dingwei.setVisibility(View.VISIBLE);
						}
						if("".equals(mobile)){
							ll_shouji.setVisibility(View.GONE);
						}else{
							tv_shouji_content.setText("手机型号:"+mobile);
							ll_shouji.setVisibility(View.VISIBLE);
						}
						if("".equals(lastlogin)){
							ll_zuihoutime.setVisibility(View.GONE);
						}else{
							tv_zuihoutime_content.setText("最后在线:"+lastlogin);
							ll_zuihoutime.setVisibility(View.VISIBLE);
						}
						// Updates the stored message-list entry for this user with the fresh
						// nickname, avatar, vip and city; parseInt requires vip to be numeric.
						dbDataOperation.UpMsglist(mPUid, mPnickname, mPavatar, Integer.parseInt(mPvip), 1, mPcity);
					}else{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UserInfoActivity.this.showShortToast("json数据异常");
				}				
			}else{
				UserInfoActivity.this.showShortToast("json数据异常");
			}
		}

		/**
		 * A network failure only shows a toast; the views keep their current contents.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			UserInfoActivity.this.showShortToast("连接失败");
		}
	}
	private class PostinfoAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						showLongToast("保存成功");
						defaultFinish();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}
	}



}
