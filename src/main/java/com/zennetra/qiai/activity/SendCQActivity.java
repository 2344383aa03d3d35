/*
 * Rock-paper-scissors wager screen: the user chooses a coin type, one of three stake levels for
 * that coin, and a hand, and the game is then submitted to the server. Each click handler sets a
 * single selection field and shows only its own "selected" marker within its group. btnsaveClick
 * checks coin type, then stake, then hand, and sends game/addGame. PostinfoAjaxBack stores the
 * returned balances, broadcasts a balance-change action and closes the screen.
 */
package com.zennetra.qiai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCQActivity extends BaseActivity {
	
	/**
	 * Coin type: 0 none, 1 gold, 2 silver; sent as "type".
	 */
	public int mBiType = 0;
	/**
	 * Gold stake level 1 to 3, 0 when unchosen; sent as "amount" only when mBiType is 1.
	 */
	public int mGoldType = 0;
	/**
	 * Silver stake level 1 to 3, 0 when unchosen; sent as "amount" only when mBiType is 2.
	 */
	public int mSliverType = 0;
	/**
	 * Hand: 1 cloth, 2 scissors, 3 stone, 0 when unchosen; sent as "option" and named in the
	 * success toast.
	 */
	public int mQuanType = 0;
	
	@ViewInject(click = "btngoldClick", id = R.id.iv_gold_box)
	 Button mGold;
	
	@ViewInject(click = "btnsilverClick", id = R.id.iv_silver_box)
	 Button mSilver;
	
	@ViewInject(click = "btnsaveClick", id = R.id.bt_save)
	 Button mSave;
	
	@ViewInject(id = R.id.ll_gold_layout)
	LinearLayout mLLgold;
	
	@ViewInject(id = R.id.ll_silver_layout)
	LinearLayout mLLsilver;
	
	@ViewInject(click = "btngold1Click", id = R.id.rl_gold1_action_layout)
	RelativeLayout mGold1;
	
	@ViewInject(click = "btngold2Click", id = R.id.rl_gold2_action_layout)
	RelativeLayout mGold2;
	
	@ViewInject(click = "btngold3Click", id = R.id.rl_gold3_action_layout)
	RelativeLayout mGold3;
	
	@ViewInject(click = "btnsilver1Click", id = R.id.rl_silver1_action_layout)
	RelativeLayout mSilver1;
	
	@ViewInject(click = "btnsilver2Click", id = R.id.rl_silver2_action_layout)
	RelativeLayout mSilver2;
	
	@ViewInject(click = "btnsilver3Click", id = R.id.rl_silver3_action_layout)
    RelativeLayout mSilver3;
	
	@ViewInject(click = "btnclothClick", id = R.id.rl_cloth_action_layout)
	RelativeLayout mCloth;
	
	@ViewInject(click = "btnscissorsClick", id = R.id.rl_scissors_action_layout)
	RelativeLayout mScissors;
	
	@ViewInject(click = "btnstoneClick", id = R.id.rl_stone_action_layout)
	RelativeLayout mStone;
	
	@ViewInject(id = R.id.iv_gold_selected)
	ImageView mGoldselected;
	
	@ViewInject(id = R.id.iv_silver_selected)
	ImageView mSilverselected;
	
	@ViewInject(id = R.id.iv_gold1_selected)
	ImageView mGold1selected;
	
	@ViewInject(id = R.id.iv_gold2_selected)
	ImageView mGold2selected;
	
	@ViewInject(id = R.id.iv_gold3_selected)
	ImageView mGold3selected;
	
	@ViewInject(id = R.id.iv_silver1_selected)
	ImageView mSilver1selected;
	
	@ViewInject(id = R.id.iv_silver2_selected)
	ImageView mSilver2selected;
	
	@ViewInject(id = R.id.iv_silver3_selected)
	ImageView mSilver3selected;
	
	@ViewInject(id = R.id.iv_cloth_selected)
	ImageView mClothselected;
	
	@ViewInject(id = R.id.iv_scissors_selected)
	ImageView mScissorsselected;
	
	@ViewInject(id = R.id.iv_stone_selected)
	ImageView mStoneselected;
	
	@ViewInject(click = "btnlogClick", id = R.id.tv_log)
	TextView mLog;
	
    @ViewInject(id = R.id.user_jb_num)
	TextView mGoldCountNum;
	
	@ViewInject(id = R.id.user_yb_num)
	TextView mSilverCountNum;
	
    private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendcq);
		mApplication.addActivity(this);	
		mUid = mApplication.UserID();
		
		// Balances are read once here from the application-wide values and are not refreshed while
		// the screen is open.
		mGoldCountNum.setText(""+MainApplication.mGold);
		mSilverCountNum.setText(""+MainApplication.mSilver);
	}
	
	/**
	 * Shows the gold stake panel and hides the silver one. A silver stake chosen earlier is kept
	 * but ignored, because btnsaveClick reads only the stake matching mBiType.
	 */
	public void btngoldClick(View v) {
		mLLgold.setVisibility(View.VISIBLE);
		mLLsilver.setVisibility(View.GONE);
		mBiType=1;
		mGoldselected.setVisibility(View.VISIBLE);
		mSilverselected.setVisibility(View.GONE);
	}
	
	public void btnsilverClick(View v) {
		mLLgold.setVisibility(View.GONE);
		mLLsilver.setVisibility(View.VISIBLE);
		mBiType=2;
		mGoldselected.setVisibility(View.GONE);
		mSilverselected.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The three gold handlers each set the level and leave only their own marker visible, so
	 * exactly one gold marker shows once a gold stake is picked.
	 */
	public void btngold1Click(View v) {
		mGoldType=1;
		mGold1selected.setVisibility(View.VISIBLE);
	    mGold2selected.setVisibility(View.GONE);
	    mGold3selected.setVisibility(View.GONE);	
	}
	
	public void btngold2Click(View v) {
		mGoldType=2;		
      mGold1selected.setVisibility(View.GONE);
      mGold2selected.setVisibility(View.VISIBLE);
      mGold3selected.setVisibility(View.GONE);
	}
	
    public void btngold3Click(View v) {
    	mGoldType=3;
    	mGold1selected.setVisibility(View.GONE);
    	mGold2selected.setVisibility(View.GONE);
    	mGold3selected.setVisibility(View.VISIBLE);
	}
	
    /**
     * Same pattern for the three silver stake levels.
     */
    public void btnsilver1Click(View v) {
    	mSliverType=1;
    	mSilver1selected.setVisibility(View.VISIBLE);
    	mSilver2selected.setVisibility(View.GONE);
    	mSilver3selected.setVisibility(View.GONE);
	}
	
    public void btnsilver2Click(View v) {
    	mSliverType=2;
		mSilver1selected.setVisibility(View.GONE);
    	mSilver2selected.setVisibility(View.VISIBLE);
    	mSilver3selected.setVisibility(View.GONE);
	}
	
    public void btnsilver3Click(View v) {
    	mSliverType=3;
    	mSilver1selected.setVisibility(View.GONE);
    	mSilver2selected.setVisibility(View.GONE);
    	mSilver3selected.setVisibility(View.VISIBLE);
	}
	
    /**
     * The three hand handlers follow the same pattern: one value, one visible marker.
     */
    public void btnclothClick(View v) {
		mQuanType=1;
		mStoneselected.setVisibility(View.GONE);
		mScissorsselected.setVisibility(View.GONE);
		mClothselected.setVisibility(View.VISIBLE);
	}
	
    public void btnscissorsClick(View v) {
    	mQuanType=2;
    	mStoneselected.setVisibility(View.GONE);
		mScissorsselected.setVisibility(View.VISIBLE);
		mClothselected.setVisibility(View.GONE);
	}
	
    public void btnstoneClick(View v) {
    	mQuanType=3;
		mStoneselected.setVisibility(View.VISIBLE);
		mScissorsselected.setVisibility(View.GONE);
		mClothselected.setVisibility(View.GONE);
	}
    
    /**
     * Opens CQLogActivity; this screen stays on the back stack.
     */
    public void btnlogClick(View v) {
    	Intent eyIntent1 = new Intent(SendCQActivity.this,
        		CQLogActivity.class);
             startActivity(eyIntent1);
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each check stops at the first missing choice with its own toast. For example, gold with
	 * stake 2 and stone gives type=1, amount=2, option=3.
	 */
	public void btnsaveClick(View v) {	
		if(mBiType==0){
			showLongToast("请选择币种");
		}else{
			if(mBiType==1)
			{
				if(mGoldType==0)
				{
					showLongToast("请选择下注金币");
					return;
				}
			}else if(mBiType==2)
			{
				if(mSliverType==0)
				{
					showLongToast("请选择下注银币");
					return;
				}
			}
			if(mQuanType==0)
			{
				showLongToast("请选择出拳");
			}
			else{
		    	FinalHttp fh = new FinalHttp();
		        fh.configTimeout(30000);
		        fh.configRequestExecutionRetryCount(2);
		        CallWebApi wApi = new CallWebApi(mApplication, "game", "addGame");
	        	wApi.putParams("hash", MainApplication.mHash);
	        	wApi.putParams("uid", mUid);
	        	wApi.putParams("type", mBiType+"");
	        	// The amount is the stake level of the chosen coin, not a coin count.
	        	if(mBiType==1)
	        	{
	        		wApi.putParams("amount", mGoldType+"");
	        	}else
	        	{
	        		wApi.putParams("amount", mSliverType+"");
	        	}
	        	wApi.putParams("option", mQuanType+"");
	        	String callUrl = wApi.buildGetCallUrl();
	            // The reply is handled by PostinfoAjaxBack.
	            MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
			}
		}
	}
	
	public void btnbackClick(View v) {
		defaultFinish();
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
			}else{
				
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// The toast names the hand from mQuanType as it is when the reply arrives.
					if(jsonObject.getBoolean("status")){
						if(mQuanType==1)
						{
							showLongToast("发布成功您出的拳是布");
						}else if(mQuanType==2){
							showLongToast("发布成功您出的拳是剪刀");
						}else if(mQuanType==3){
							showLongToast("发布成功您出的拳是石头");
						}
						
						MainApplication.mGold = jsonObject.getInt("gold");
                        MainApplication.mSilver = jsonObject.getInt("silver");
                        // Sent through the application context, so any receiver registered for
                        // this action string learns that the balances changed.
                        Intent balanceIntent = new Intent("ME_GOLDSLIVERRECEIVED_ACTION");
         			    mApplication.sendBroadcast(balanceIntent);
                        defaultFinish();
					}else{
						// A false status shows the server's error text and leaves all selections
						// in place for another try.
						showLongToast(jsonObject.getString("error"));

					}
				} catch (JSONException e) {
					// Missing or malformed fields land here, including a missing "gold" or
					// "silver" after the success toast has already shown.
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Only a toast is shown; the selections stay so the user can submit again.
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

	}
	
	/** 百度统计 */
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with StatService.onPause below, so the analytics session follows the screen's
	    // visibility.
	    StatService.onResume(this);
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}

}
