/*
 * Lets the user post a rock-paper-scissors challenge by picking a coin kind, one of three stake
 * tiers for that kind and a hand, then sends the picks to the server's game/addGame call. Each
 * click handler stores its pick in an int field and shows only that option's "selected" image
 * within its group. btnsaveClick checks those fields in a fixed order and builds the request only
 * when all are set. PostinfoAjaxBack shows a loading dialog while the request runs and closes the
 * screen once the server reports success.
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

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发布猜拳
 * */
public class SendSXActivity extends BaseActivity {
	//0：没有选择 1：选择金币 2：选择银币	
	public int mBiType = 0;
	//币的数额
	public int mGoldType = 0,mSliverType = 0,mQuanType=0;
	/**
	 * Each click attribute names a public handler taking a View, so renaming a handler means
	 * changing this string too; these fields are never assigned here and are used straight after
	 * setContentView.
	 */
	@ViewInject(click="btngoldClick",id=R.id.iv_gold_box)
	Button mGold;
	@ViewInject(click="btnsilverClick",id=R.id.iv_silver_box)
	Button mSilver;
	@ViewInject(click="btnlogClick",id=R.id.tv_log)
	TextView mLog;
	@ViewInject(id=R.id.user_jb_num)
	TextView mGoldCountNum;//拥有的金币数量
	@ViewInject(id=R.id.user_yb_num)
	TextView mSilverCountNum;//拥有银币数量
	
	@ViewInject(id=R.id.iv_gold_selected)
	ImageView mGoldselected;
	
	@ViewInject(id=R.id.iv_silver_selected)
	ImageView mSilverselected;
	
	
	@ViewInject(click="btngold1Click",id=R.id.rl_gold1_action_layout)
	RelativeLayout mGold1;
	@ViewInject(id=R.id.iv_gold1_selected)
	ImageView mGold1selected;
	
	@ViewInject(click="btngold2Click",id=R.id.rl_gold2_action_layout)
	RelativeLayout mGold2;
	@ViewInject(id=R.id.iv_gold2_selected)
	ImageView mGold2selected;
	
	@ViewInject(click="btngold3Click",id=R.id.rl_gold3_action_layout)
	RelativeLayout mGold3;
	@ViewInject(id=R.id.iv_gold3_selected)
	ImageView mGold3selected;
	
	@ViewInject(id=R.id.ll_gold_layout)
	LinearLayout mLLgold;
	@ViewInject(id=R.id.ll_silver_layout)
	LinearLayout mLLsilver;
	
	
	@ViewInject(click="btnsilver1Click",id=R.id.rl_silver1_action_layout)
	RelativeLayout mSilver1;
	@ViewInject(id=R.id.iv_silver1_selected)
	ImageView mSilver1selected;
	
	
	@ViewInject(click="btnsilver2Click",id=R.id.rl_silver2_action_layout)
	RelativeLayout mSilver2;
	@ViewInject(id=R.id.iv_silver2_selected)
	ImageView mSilver2selected;
	
	@ViewInject(click="btnsilver3Click",id=R.id.rl_silver3_action_layout)
	RelativeLayout mSilver3;
	@ViewInject(id=R.id.iv_silver3_selected)
	ImageView mSilver3selected;
	
	
	/**
	 * The three hand options map to mQuanType 1, 2 and 3 (cloth, scissors, stone), the same codes
	 * sent as "option" and read again for the success toast.
	 */
	@ViewInject(click="btnclothClick",id=R.id.rl_cloth_action_layout)
	RelativeLayout mCloth;
	@ViewInject(id=R.id.iv_cloth_selected)
	ImageView mClothselected;
	@ViewInject(click="btnscissorsClick",id=R.id.rl_scissors_action_layout)
	RelativeLayout mScissors;
	@ViewInject(id=R.id.iv_scissors_selected)
	ImageView mScissorsselected;
	@ViewInject(click="btnstoneClick",id=R.id.rl_stone_action_layout)
	RelativeLayout mStone;
	@ViewInject(id=R.id.iv_stone_selected)
	ImageView mStoneselected;
	//我的id
	private String mUid;
	//发布按钮
	@ViewInject(click="btnsaveClick",id=R.id.bt_save)
	Button mSave;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendcq);
		mApplication.addActivity(this);
		mUid=mApplication.UserID();
		// The balances are read from the application object only here, so they are not refreshed
		// while this screen stays open.
		mGoldCountNum.setText(""+mApplication.mGold);
		mSilverCountNum.setText(""+mApplication.mSilver);

	}
	/**
	 * Switching coin kind leaves the other kind's tier field as it was, but save reads only the
	 * tier matching mBiType, so that leftover value is not sent.
	 */
	public void btngoldClick(View v){
		mLLgold.setVisibility(View.VISIBLE);
		mLLsilver.setVisibility(View.GONE);
		mBiType=1;
		mGoldselected.setVisibility(View.VISIBLE);
		mSilverselected.setVisibility(View.GONE);
	}
	public void btnsilverClick(View v){
		mLLgold.setVisibility(View.GONE);
		mLLsilver.setVisibility(View.VISIBLE);
		mBiType=2;
		mGoldselected.setVisibility(View.GONE);
		mSilverselected.setVisibility(View.VISIBLE);
	}
	//金银币种选择//////////////////////////
	public void btngold1Click(View v){
		mGoldType=1;
		mGold1selected.setVisibility(View.VISIBLE);
		mGold2selected.setVisibility(View.GONE);
		mGold3selected.setVisibility(View.GONE);
		
	}
	public void btngold2Click(View v){
		mGoldType=2;
		mGold1selected.setVisibility(View.GONE);
		mGold2selected.setVisibility(View.VISIBLE);
		mGold3selected.setVisibility(View.GONE);
	}
	public void btngold3Click(View v){
		mGoldType=3;
		mGold1selected.setVisibility(View.GONE);
		mGold2selected.setVisibility(View.GONE);
		mGold3selected.setVisibility(View.VISIBLE);
	}
	public void btnsilver1Click(View v){
		mSliverType=1;
		mSilver1selected.setVisibility(View.VISIBLE);
		mSilver2selected.setVisibility(View.GONE);
		mSilver3selected.setVisibility(View.GONE);
	}
	public void btnsilver2Click(View v){
		mSliverType=2;
		mSilver1selected.setVisibility(View.GONE);
		mSilver2selected.setVisibility(View.VISIBLE);
		mSilver3selected.setVisibility(View.GONE);
	}
	public void btnsilver3Click(View v){
		mSliverType=3;
		mSilver1selected.setVisibility(View.GONE);
		mSilver2selected.setVisibility(View.GONE);
		mSilver3selected.setVisibility(View.VISIBLE);
	}
	
	
	//////////金银币选择结束////////////////////
	public void btnclothClick(View v){
		mQuanType=1;
		mStoneselected.setVisibility(View.GONE);
		mScissorsselected.setVisibility(View.GONE);
		mClothselected.setVisibility(View.VISIBLE);
	}
	public void btnscissorsClick(View v){
		mQuanType=2;
		mStoneselected.setVisibility(View.GONE);
		mScissorsselected.setVisibility(View.VISIBLE);
		mClothselected.setVisibility(View.GONE);
	}
	public void btnstoneClick(View v){
		mQuanType=3;
		mStoneselected.setVisibility(View.VISIBLE);
		mScissorsselected.setVisibility(View.GONE);
		mClothselected.setVisibility(View.GONE);
	}
	public void btnlogClick(View v){
		Intent eyIntent1 =new Intent(SendSXActivity.this,CQLogActivity.class);
		startActivity(eyIntent1);
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	/*
	 * 保存按钮点击处理
	 */
	public void btnsaveClick(View v){
		// Each check stops at the first missing pick with its own toast; for example, mBiType 2
		// with mSliverType still 0 shows the silver prompt and sends nothing.
		if(mBiType==0){
			showLongToast("请选择币种");
			return;
		}else if(mBiType==1){
			if(mGoldType==0){
				showLongToast("请选择下注金币");
				return;
			}
		}else if(mBiType==2){
			if(mSliverType==0){
				showLongToast("请选择下注银币");
				return;
			}
		}
		// This branch has no return, so the request is built only in the else; with mBiType 1,
		// mGoldType 3 and mQuanType 2 it sends type=1, amount=3, option=2 plus hash and uid.
		if(mQuanType==0){
			showLongToast("请选择出拳");
		}else{
			//调用请求接口
			CallWebApi wApi = new CallWebApi(SendSXActivity.this.mApplication, "game", "addGame");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", this.mUid);
			wApi.putParams("type", this.mBiType+"");//注类型
			if(mBiType==1){
				wApi.putParams("amount", this.mGoldType+"");//金额类型
			}else{
				wApi.putParams("amount", this.mSliverType+"");//金额类型
			}
			wApi.putParams("option", this.mQuanType+"");//你选择的类型1为布、2为剪刀、3为石头
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
		}
	}
	
	public void btnbackClick(View v){
		defaultFinish();
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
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
			// An empty reply gets its own toast; otherwise the text must be a JSON object with a
			// boolean "status", and bad JSON or a missing key lands in the catch.
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				// 获取数据
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						// mQuanType is always 1 to 3 here, because save only sends once it is
						// non-zero and the handlers set only those values.
						if(mQuanType==1){
							showLongToast("发布成功您出的拳是布");
						}else if(mQuanType==2){
							showLongToast("发布成功您出的拳是剪刀");
						}else if(mQuanType==3){
							showLongToast("发布成功您出的拳是石头");
						}
						// On a false status the screen stays open with the server's "error" text,
						// so the user can change picks and retry.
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
