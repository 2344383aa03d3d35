/*
 * Receives WeChat login and share results by handing each incoming intent to the shared
 * MainApplication.mWxApi, which calls back onResp. MainApplication.mWxApiBack must be 1 (login) or
 * 2 (share) when the response arrives, since it decides whether LoginActivity's or ShareActivity's
 * static flags are updated. Those static fields are the only channel back to the waiting screens.
 */
package com.zennetra.qiai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zennetra.qiai.activity.LoginActivity;
import com.zennetra.qiai.activity.ShareActivity;
import com.zennetra.qiai.service.MainApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录与分享结果监听页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//监听微信回调
		MainApplication.mWxApi.handleIntent(this.getIntent(), this);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest callback rather than the one that first
		// created this activity.
		setIntent(intent);
		MainApplication.mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) { //微信登录或分享的返回结果
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            //成功
        	if(MainApplication.mWxApiBack==1){//登录
        		// The cast assumes a login response; with mWxApiBack at 1, any other response type
        		// would throw ClassCastException.
        		SendAuth.Resp resp0 = (SendAuth.Resp)resp;
        		String code = resp0.code;// 获取临时票据code
        		LoginActivity.WX_CODE=code;
        		LoginActivity.isWXLogin=true;
        	}else if(MainApplication.mWxApiBack==2){//分享
        		Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
        		ShareActivity.isWXShare=true;
        	}
            break;  
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	//用户取消
        	if(MainApplication.mWxApiBack==1){
        		Toast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
        		LoginActivity.isWXLogin=false;
        		
        	}else if(MainApplication.mWxApiBack==2){
        		Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
        		ShareActivity.isWXShare=false;
        	}
        	
        	break;  
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	//拒绝
        	if(MainApplication.mWxApiBack==1){//登录
        		Toast.makeText(this, "拒绝授权", Toast.LENGTH_LONG).show();
        		LoginActivity.isWXLogin=false;
        	}else if(MainApplication.mWxApiBack==2){
        		Toast.makeText(this, "拒绝分享", Toast.LENGTH_LONG).show();
        		ShareActivity.isWXShare=false;
        	}
            break;   
        // Any other error code leaves LoginActivity and ShareActivity untouched, so their flags
        // keep whatever values they held before.
        default:  
       	 	Toast.makeText(this, "4", Toast.LENGTH_LONG).show();
       	 break;  
   }  
		// Finishing on every outcome, including an mWxApiBack other than 1 or 2, keeps this
		// callback screen from staying open.
		finish();
	}
	
}
