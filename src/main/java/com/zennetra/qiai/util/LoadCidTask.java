/*
 * Handles the reply to a push client id registration request. The body is parsed as JSON. A false
 * "status" sends setCid again with the user id captured at construction, the push SDK's current
 * client id and the current hash, each time with a new LoadCidTask, so it repeats until the server
 * answers true. A failure or unparsable body stops the chain.
 */
package com.zennetra.qiai.util;

import android.content.Context;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadCidTask extends AjaxCallBack{
	
	private Context Ct;
	private String Uid="";

	
	public LoadCidTask(Context context){
		Ct = context;
		Uid = BaseActivity.mApplication.UserID();
	}

	@Override
	public void onStart() {
	}
	
	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		String content = t.toString();
		if(content!=null){
			try {
				JSONObject rstjson = new JSONObject(content);
				boolean status = rstjson.getBoolean("status");
				// A true status ends the chain here; a body lacking "status" throws JSONException
				// and is only printed.
				if(!status){
					CallWebApi wApicid = new CallWebApi(BaseActivity.mApplication, "misc","setCid");
					wApicid.putParams("uid", Uid);
					// The client id is read again on each retry, so a retry sends the push SDK's
					// current value.
					wApicid.putParams("cid", PushManager.getInstance().getClientid(Ct));
					wApicid.putParams("hash", MainApplication.mHash);
					String callUrl1 = wApicid.buildGetCallUrl();
					// Sent again a second later, not at once, so a refusal does not loop on requests.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							MainApplication.fh.get(callUrl1,new LoadCidTask(Ct));
						}
					}, 1000);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}
}
