/*
 * Shows the user's invite link as a QR code and shares it as a web-page message to WeChat chats or
 * Moments. onCreate builds the link from a string resource plus the user's id and draws the QR
 * image. Whenever the screen resumes while the static isWXShare is true, Share() reports to
 * misc.n/share. ShareAjaxBack then clears the flag, shows the server's tips and broadcasts
 * ME_RECEIVED_ACTION.
 */
package com.zennetra.qiai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.zxing.WriterException;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.BitmapUtil;
import com.zennetra.qiai.util.CallWebApi;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分享页面
 * */
public class ShareActivity extends BaseActivity {
	@ViewInject(click="btnlogClick",id=R.id.ll_Right_action)
	Button ll_Right_action;
	@ViewInject(id = R.id.iv_qr_image)ImageView iv_qr_image;//生成二维码
	@ViewInject(click = "btnpyqClick", id = R.id.save_pyq_button)Button save_pyq_button;
	@ViewInject(click = "btnhaoyouClick", id = R.id.save_haoyou_button)Button save_haoyou_button;
	@ViewInject(id = R.id.tv_sharemsg)TextView tv_sharemsg;
	private String mUid;
	/**
	 * Read in onResume and cleared in ShareAjaxBack; because it is static, its value carries
	 * across instances of this screen.
	 */
	public static boolean isWXShare=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mApplication.addActivity(this);
		mUid=mApplication.UserID();
		// The same string is encoded in the QR code and sent as the share message's webpageUrl.
		uri=getResources().getString(R.string.str_gethttp_url)+"misc.php?ac=getPackage2&puid="+this.mUid;
		tv_sharemsg.setText(Html.fromHtml(mApplication.mShare));
		Bitmap qrImage = null;
		try {
			// If encoding throws WriterException or returns null, the image view keeps its layout
			// default and the screen still opens.
			qrImage=BitmapUtil.createQRCode(uri,mScreenWidth);
			if(qrImage!=null){
				iv_qr_image.setImageBitmap(qrImage);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Field initializers run at construction, before onCreate, so onCreate's value is the one
	 * share2weixin reads.
	 */
	String uri="";
	
	

	/**
	 * 获取分享验证
	 */
	protected void Share() {
		CallWebApi wApi = new CallWebApi(ShareActivity.this.mApplication, "misc.n", "share");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", this.mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new ShareAjaxBack());
	}
	private void share2weixin(int flag) {
		mApplication.mWxApiBack=2;
		if (!mApplication.mWxApi.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return ;
		}

		WXWebpageObject webpage = new WXWebpageObject();  
		webpage.webpageUrl = uri;  
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title="注册送现金，聊天玩游戏，红包话费各种数码产品等你拿。快来玩吧。。";
		msg.description = "注册送现金，聊天玩游戏，红包话费各种数码产品等你拿。快来玩吧。。";
	    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	    msg.setThumbImage(thumb);
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = String.valueOf(System.currentTimeMillis());
	    req.message = msg;
	    // flag is the SDK scene constant passed by btnpyqClick (Moments) or btnhaoyouClick (chat).
	    req.scene = flag;
	    mApplication.mWxApi.sendReq(req);  
	}

	
	public void btnbackClick(View v) {
		defaultFinish();
	}
	public void btnlogClick(View v){
		Intent dIntent=new Intent(ShareActivity.this,ShareLogActivity.class);
		startActivity(dIntent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void btnpyqClick(View v) {
		share2weixin(SendMessageToWX.Req.WXSceneTimeline);
	}
	public void btnhaoyouClick(View v) {
		share2weixin(SendMessageToWX.Req.WXSceneSession);
	}
	@Override
	public void  onResume(){
		super.onResume();
		if(isWXShare){
			Share();
		}
		StatService.onResume(this); 
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); 
	}
	private class ShareAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null ) {
				// 获取数据
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// Cleared as soon as the reply parses, even on a false status; a connection
					// failure or unparsable reply leaves it set, so the call repeats on the next
					// onResume.
					isWXShare=false;
					if (jsonObject.getBoolean("status")) {
						 String tips= jsonObject.getString("tips");
							showLongToast(tips);
							//通知帐号中心刷新
		    				Intent Intents = new Intent("ME_RECEIVED_ACTION");
		    				sendBroadcast(Intents);
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
		}
	}	
}
