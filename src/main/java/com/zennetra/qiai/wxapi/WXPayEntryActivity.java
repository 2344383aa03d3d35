/*
 * Shows the pay result layout and passes the launching intent to the shared
 * MainApplication.mWxApi, which calls onResp with WeChat's payment outcome. The result is only
 * logged and toasted, then the activity closes.
 */
package com.zennetra.qiai.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.qiai.R;
import com.zennetra.qiai.service.MainApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * fileName WXPayEntryActivity.java
 * description 微信消息结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "com.zennetra.qiai.WXPayEntryActivity";
	
	public static IWXAPI api;
	private static TextView tv_pay_result;
	public static String IW_CODE="";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        MainApplication.mWxApi.handleIntent(this.getIntent(), this);
    }
    
    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void btnbackClick(View view)
    {
    	this.finish();
    }
    
	@Override
    public void onReq(BaseReq req) {
    }

	@Override
	public void onResp(BaseResp resp) {
		
		// Every error code takes this same path: success, cancel and failure are all logged and
		// close the activity without informing any other screen.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Toast.makeText(this,"调用onResp", Toast.LENGTH_LONG).show();
		
		this.finish();
	}
			
}
