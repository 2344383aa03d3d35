/*
 * Verifies a phone number by SMS as the first registration step. onCreate binds the views and
 * calls init, which fetches a hash key and stores it on mApplication. btnGetCodeClick checks the
 * number and asks the server to send a code. On success, PostCodeAjaxBack disables the resend
 * button and starts a countdown driven by handler. btnregisterClick sends the number and code, and
 * on success both are passed to RegisterUserActivity.
 */
package com.zennetra.qiai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseActivity {
	public EditText etRegisterMobile;
	public EditText etRegisterCode;
	public EditText etRegisterPassword;
	public Button btRegisterCode;
	public Button btRegisterNextbtn;
	public TextView tvTitle;
	public TextView tvTitleLeft;
	private String mHash;	
	/**
	 * handler counts this down once per second and resets it to 60 when the countdown ends.
	 */
	public int  mReSendTime=60; //重发短信时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //软键盘初始隐藏
		setContentView(R.layout.activity_registerphone);
		mApplication.addActivity(this);
		
	    //获取资源ID
	    etRegisterMobile=(EditText) findViewById(R.id.register_phone_input_mobile);
	    etRegisterCode=(EditText) findViewById(R.id.register_phone_input_code);
	    btRegisterCode=(Button)findViewById(R.id.register_phone_input_btn);
	    btRegisterNextbtn=(Button)findViewById(R.id.register_phone_next_btn);
		init();
	}
	
	
	 /**
     * 网络处理区 begin
     */
	protected void init() {
        // Runs once per onCreate with no network check, and nothing waits for its reply before the
        // buttons can be used.
        CallWebApi wApi = new CallWebApi(mApplication,"user","getMhash");
        String callUrl=wApi.buildGetCallUrl();
        mApplication.fh.get(callUrl, new GetMhashAjaxBack());
	}
	
	
	//获取验证码

	public void btnGetCodeClick(View v){
		String mobile=etRegisterMobile.getText().toString();
		String code=etRegisterCode.getText().toString();

		
		// An empty number and one that StringUtils.isMobile rejects each get their own toast; only
		// a valid number triggers sendSms.
		if(mobile.length()>0){
			if(!StringUtils.isMobile(mobile)){
				this.showLongToast("输入手机号码有误");
			}else{
				//实现获取验证码逻辑
				CallWebApi wApi = new CallWebApi(mApplication,"misc.n","sendSms");	     
				wApi.putParams("mobile", mobile);
				String callUrl=wApi.buildGetCallUrl();
				mApplication.fh.get(callUrl, new PostCodeAjaxBack());
	
			}
		}else{
			this.showLongToast("请输入手机号码");
			
		}
		
	}
	
	//下一步
	public void btnregisterClick(View v){
		String mobile=etRegisterMobile.getText().toString();
		String code=etRegisterCode.getText().toString();

		// The code must be 1 to 4 characters long and all digits by StringUtils.isNum. For
		// example, "12345" fails the length test and gets the enter-code toast.
		if(mobile.length()>0){
			if(!StringUtils.isMobile(mobile)){
				this.showLongToast("输入手机号码有误");
			}else if(code.length()>0 && code.length()<5) {
				
				if(!StringUtils.isNum(code)){
					this.showLongToast("输入验证码有误");
				}else{
					CallWebApi wApi = new CallWebApi(mApplication,"user","registerGold");	     
					wApi.putParams("mobile", mobile);
					wApi.putParams("code", code);
					wApi.putParams("t", "1");
					String callUrl=wApi.buildGetCallUrl();
					mApplication.fh.get(callUrl, new PostRegPhoneAjaxBack());
		
				}	
			}else{
				this.showLongToast("请输入验证码");
			}
			
		}else{
			this.showLongToast("请输入手机号码");
		}
		
		
	}
	
	public void btnbackClick(View v){
		defaultFinish();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	   /**
     * 网络回调结构 begin
     */
	
	private class GetMhashAjaxBack extends AjaxCallBack {

	    @Override
	    public void onLoading(long count, long current) {
	        
	    }
	    //成功
	    @Override
	    public void onSuccess(Object t) {
	        super.onSuccess(t);
	        String json = t.toString();
	        if (json!=null){
	            try {
	            	JSONObject rootObject=new JSONObject(json.toString());
	            	JSONObject dataObject=rootObject.getJSONObject("data");	
	            	String m=dataObject.getString("mhash");
	            	// An empty mhash is ignored without a toast, so mApplication.mHash keeps its
	            	// earlier value.
	            	if(m.length()>0){
	            		mHash=m;
	        	    	mApplication.mHash=StringUtils.HashCodeNum(mHash);

	            	}
	            	
	            } catch (JSONException e) {
	                e.printStackTrace();
	                showLongToast("Hash数据错误");
	                return;
	            }
	        }
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
	        super.onFailure(t, errorNo, strMsg);
	        showLongToast("获取key连接失败");
	    }

	    @Override
	    public void onStart() {
	    	
	    }
	}
	
	
	public class PostCodeAjaxBack extends AjaxCallBack {
		
	    @Override
	    public void onSuccess(Object t) {
	        super.onSuccess(t);
	        dismissLoadingDialog();
	        String json = t.toString();
	        
	        if (json==null||"".equals(json)){
	            showLongToast("json数据数据为空");
	            return;
	        }
	        try {
	        	JSONObject jsonObject=new JSONObject(json.toString());
	        	if(jsonObject.getBoolean("status")){
	    	
	    			showLongToast("发送成功，请等待短信");
	    			// The first handler message runs at once and decrements 60 to 59, so it shows
	    			// this same text.
	    			btRegisterCode.setText("重发(59)");
	    			btRegisterCode.setEnabled(false);
	    			btRegisterCode.setTextSize(14);
	    			handler.sendEmptyMessage(0);
	        	}else{
	        			
	        		showLongToast(jsonObject.getString("error"));

	        	}
	           
	        } catch (JSONException e) {
	            e.printStackTrace();
	            showLongToast("json数据异常");
	            return;
	        }
	       
		   
	    }
	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
	        super.onFailure(t, errorNo, strMsg);
	        showLongToast("获取数据连接失败");
	        dismissLoadingDialog();
	    }
	    @Override
	    public void onStart() {
	        showLoadingDialog("获取验证码..");
	    }
	}

	public class PostRegPhoneAjaxBack extends AjaxCallBack {
		
	    @Override
	    public void onSuccess(Object t) {
	        super.onSuccess(t);
	        dismissLoadingDialog();
	        String json = t.toString();
	        if (json==null||"".equals(json)){
	            showLongToast("json数据数据为空");
	            return; 
	        }

	        try {
	        	JSONObject jsonObject=new JSONObject(json.toString());
	      
	        	if(jsonObject.getBoolean("status")){
	    			// mobile and code are read again from the fields when the response arrives,
	    			// not when the button was pressed.
	    			String mobile = etRegisterMobile.getText().toString();
	    			String code = etRegisterCode.getText().toString();
	        		Intent intent=new Intent(RegisterPhoneActivity.this,RegisterUserActivity.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putString("mobile", mobile);
	        		bundle.putString("code", code);
	        		intent.putExtras(bundle);// 绑定
	        		startActivity(intent);
	        		// Finishing here means back from RegisterUserActivity does not return to this
	        		// screen.
	        		finish();

	    			
	        	}else{
	        		showLongToast(jsonObject.getString("error"));
	        	}
	           
	        } catch (JSONException e) {
	            e.printStackTrace();
	            showLongToast("PostRegPhoneAjaxBack json数据异常");
	            return;
	        }
	       
		   
	    }
	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
	        super.onFailure(t, errorNo, strMsg);
	        showLongToast("获取数据连接失败");
	        // Any connection failure shows a toast and closes the dialog opened in onStart.
	        dismissLoadingDialog();
	    }
	    @Override
	    public void onStart() {
	        showLoadingDialog("注册中...");
	    }
	}
	
	/**
	 * Each message lowers mReSendTime and posts the next one 1000 ms later. Starting from 60, the
	 * button shows 59 down to 1. The message after 1 resets the counter to 60 and enables the
	 * button, about 59 seconds after the code was sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(mReSendTime>1){
				mReSendTime--;
				btRegisterCode.setEnabled(false);
				btRegisterCode.setText("重发("+mReSendTime+")");
				btRegisterCode.setTextColor(Color.parseColor("#FFFFFFFF"));
				handler.sendEmptyMessageDelayed(0, 1000);
			}else{
				mReSendTime=60;
				btRegisterCode.setEnabled(true);
				btRegisterCode.setText("重    发");
				btRegisterCode.setTextColor(Color.parseColor("#FFFFFFFF"));
			}

		}
	};

}
