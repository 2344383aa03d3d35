/*
 * Whenever any broadcast arrives, without checking the intent's action, builds a WeChat API object
 * for the context and registers the app ID with WeChat.
 */
package com.zennetra.qiai.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * description 微信相关操作监听
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 从微信获取支付结果,需要向微信注册自己的微信支付APPID
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
	    // 将该APP_ID 注册到微信
       	api.registerApp("YOUR_WX_APP_ID"); 
	}

}
