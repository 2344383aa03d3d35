/*
 * Lets the user pick a broadcast tag from a server-supplied list and post it, paying in either
 * silver or gold coins. onCreate reads the user id and sex from the application, calls init to
 * request the tag list, and wires the checkbox that switches between silver (mSendType 0) and gold
 * (1) and shows the matching price. GetbroadcastAjaxBack stores both prices and fills the flow
 * layout with one clickable label per tag; a click copies that tag's server id into mTagId and
 * previews its text. btnsaveClick will not post until mTagId is nonzero, and PostinfoAjaxBack then
 * updates the stored coin balances and closes the screen.
 */
package com.zennetra.qiai.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.FlowLayout;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendBroadcastActivity extends BaseActivity {
	
	@ViewInject(id = R.id.fl_broadcast)
	FlowLayout fl_broadcast;
		
	@ViewInject(id = R.id.cb_bccheckbox)
	CheckBox broadcastCheckBox;
	
	@ViewInject(click = "btnsaveClick", id = R.id.btn_save)
	Button btn_save;
	
	@ViewInject(id = R.id.tv_num)
	TextView tv_num;
	
	@ViewInject(id = R.id.msg)
	TextView tv_msg;
	
	/**
	 * Prices as strings taken from the tag-list response; they are shown with a leading minus as
	 * the cost of sending.
	 */
	private String sendbroadGold;
	private String sendbroadSilver;
  
    private String mUid;
    /**
     * Server id of the chosen tag; 0 means nothing is chosen yet, which btnsaveClick uses to block
     * the post.
     */
    private int mTagId=0;
    /**
     * Decides which tag array is read from the response: broad1 when this is 1, broad2 for any
     * other value.
     */
    private int mSex;
    /**
     * Sent as the "top" parameter when posting.
     */
    private int mSendType=0;   //0 银   1 金
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendbroadcast);
		mApplication.addActivity(this);	
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		// Must run after mUid is set, because init puts the uid into the request.
		init();
		// The box state drives the price: unchecked shows the silver price and sets mSendType 0,
		// checked shows the gold price and sets 1.
		broadcastCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==false)
				{
					//未选中为银币下单
					broadcastCheckBox.setChecked(false);
					tv_num.setText("-"+sendbroadSilver+ "银币");
					tv_num.setTextColor(Color.parseColor("#ff9DA5AD"));
					mSendType=0;
				}else{
					broadcastCheckBox.setChecked(true);
					tv_num.setText("-"+sendbroadGold+ "金币");
					tv_num.setTextColor(Color.parseColor("#ffF28732"));
					mSendType=1;
				}
			
			}
			
		});

	}
	
	/**
	 * Builds a GET URL for broad/getBroadTag carrying the hash and uid; the reply is parsed by
	 * GetbroadcastAjaxBack.
	 */
	protected void init() {
		CallWebApi wApi = new CallWebApi(mApplication, "broad", "getBroadTag");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetbroadcastAjaxBack());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class GetbroadcastAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {

		}

		/**
		 * Runs only on a transport success; a body whose status is false shows the server's error
		 * text, and malformed JSON is only logged, so the flow layout keeps whatever it showed
		 * before.
		 */
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);

			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {	
						JSONObject result = null;
						JSONArray mArray=null;
						if(mSex==1)
						{
							result = new JSONObject(json);
				            mArray = result.getJSONArray("broad1");
						}else
						{
							result = new JSONObject(json);
				            mArray = result.getJSONArray("broad2");
						}
                       
                        sendbroadGold = jsonObject.getString("sendbroadGold");
                        sendbroadSilver = jsonObject.getString("sendbroadSilver");
                        // Resets the price label to silver, matching the initial mSendType of 0.
                        tv_num.setText("-"+sendbroadSilver+"银币");
        				tv_num.setTextColor(Color.parseColor("#ff9DA5AD"));
                        
				       // Clears earlier labels so a repeated response does not duplicate them.
				       fl_broadcast.removeAllViews();
				       ActionBar.LayoutParams param1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				        		ActionBar.LayoutParams.WRAP_CONTENT);
				        // Gap of 15 px to the right and 24 px below each label; the one params
				        // object is shared by every label added.
				        param1.setMargins(0, 0, 15, 24);
				        TextView[] tv= new TextView[mArray.length()];
				        ImageView[] iv= new ImageView[mArray.length()];
				        
				        for(int i=1;i<mArray.length();i++)
				        {
				        	tv[i] = new TextView(SendBroadcastActivity.this);
				        	JSONObject resultobject = mArray.getJSONObject(i);
				        	int sid = resultobject.getInt("id");
				        	String name =resultobject.getString("name");
				        	if(i==0)
				        	{
				        		tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_1);
				        		tv[i].setBackgroundResource(R.drawable.flag_brod_1);
				        		tv_msg.setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_bai);
				        		tv_msg.setBackgroundResource(R.drawable.flag_brod_br_1);
					        	tv_msg.setText(name);
				        	}else{
				        		// Indices 1 to 10 each get their own text style and background
				        		// pair, numbered one higher than the index; any higher index
				        		// reuses pair 4. For example i=3 gets text_flag_broadcast_4 and
				        		// flag_brod_4, and i=12 gets the same pair.
				        		if(i==1)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_2);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_2);
						        }else if(i==2)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_3);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_3);
						        }else if(i==3)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_4);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_4);
						        }else if(i==4)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_5);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_5);
						        }else if(i==5)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_6);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_6);
						        }else if(i==6)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_7);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_7);
						        }else if(i==7)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_8);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_8);
						        }else if(i==8)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_9);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_9);
						        }else if(i==9)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_10);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_10);
						        }else if(i==10)
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_11);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_11);
						        }else
						        {
						        	tv[i].setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_4);
						        	tv[i].setBackgroundResource(R.drawable.flag_brod_4);
						        }
				        		
				        		// The server id is stored as the view id so the click handler can
				        		// read it straight back into mTagId.
				        		tv[i].setId(sid);
					        	tv[i].setText(name);
					        	// Reading the id back from the view means no separate index-to-id
					        	// map is needed; the preview in tv_msg is restyled on each click.
					        	tv[i].setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										TextView t= (TextView) v;
										mTagId = t.getId();
										tv_msg.setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_bai);
										tv_msg.setBackgroundResource(R.drawable.flag_brod_br_1);
							        	tv_msg.setText(t.getText());
									}
								});
					        	fl_broadcast.addView(tv[i],param1);
				        	}
				        	
				        	}
						

					} else {
						showLongToast(jsonObject.getString("error"));
					}
				}

			} catch (JSONException e) {
				
				e.printStackTrace();

			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
		}

	}
	

	/**
	 * With a tag chosen, sends broad/postBroad with the tag id as "option" and the coin type as
	 * "top". For example, tag 7 paid in gold gives option=7 and top=1.
	 */
	public void btnsaveClick(View v) {	
		if(mTagId==0)
		{
			showShortToast("请选择要发送的内容！");
		}
		else
		{
			CallWebApi wApi = new CallWebApi(mApplication, "broad", "postBroad");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("option", mTagId+"");
			wApi.putParams("top",mSendType+"");
			wApi.putParams("uid", mUid);
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
		}
		
	}
	
	public void btnbackClick(View v) {
		defaultFinish();
	}
	
	private class PostinfoAjaxBack extends AjaxCallBack {

		/**
		 * The loading dialog opened here is dismissed in both onSuccess and onFailure.
		 */
		@Override
		public void onStart() {
			showLoadingDialog("发布中...");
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
					// On success the new balances from the response replace the application-wide
					// values before the screen closes; if "gold" or "silver" is missing, getInt
					// throws, so the catch shows the data-error toast after the success toast and
					// the screen stays open.
					if(jsonObject.getBoolean("status")){
						showLongToast("发布成功");
						MainApplication.mGold = jsonObject.getInt("gold");
                        MainApplication.mSilver = jsonObject.getInt("silver");
                        defaultFinish();
					}else{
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
