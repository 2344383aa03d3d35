/*
 * Rebuilds the shared gift list, MainApplication.mGiftListData, from a giftList reply. When
 * "status" is true, the list is cleared and refilled in the server's order, one GiftEntity per
 * element of "data". A failed request builds the same giftList URL and retries after a second with
 * a new LoadGiftTask, again and again until one succeeds. A false status or a JSON error stops
 * without a retry.
 */
package com.zennetra.qiai.util;

import android.content.Context;
import android.os.Handler;

import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.GiftEntity;
import com.zennetra.qiai.service.MainApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadGiftTask extends AjaxCallBack{
	
	private Context Ct;
	private String Uid="";
	private MainApplication mApplication=null;

	@Override
	public void onStart() {
	}
	
	public LoadGiftTask(Context context,MainApplication application){
		Ct = context;
		Uid = BaseActivity.mApplication.UserID();
		mApplication = application;
	}


	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		String content = t.toString();
		JSONArray data=null;
		JSONObject resultobject=null;
		JSONObject rstjson = null;
		try{
			if(content!=null){
				rstjson = new JSONObject(content);
				boolean status = rstjson.getBoolean("status");
				if(status){
					data=new JSONObject(content).getJSONArray("data");
					GiftEntity entty=null;
					// Cleared only once status is true, so a false status or a missing "data"
					// keeps the previous list; a JSONException partway through the loop leaves the
					// gifts read so far.
					MainApplication.mGiftListData.clear();
					for(int i=0;i<data.length();i++){
		            	resultobject =data.getJSONObject(i);
		            	// JSON keys map to constructor arguments as pic to imgurl, type to
		            	// currencytype, amount to price, credit to integral and flag to type; a
		            	// missing key aborts the loop.
		            	String id = resultobject.getString("id");
						String name = resultobject.getString("name");
						String imgurl = resultobject.getString("pic");
						int currencytype = resultobject.getInt("type");
						int price = resultobject.getInt("amount");
						int integral = resultobject.getInt("credit");
						int type = resultobject.getInt("flag");
						entty =new GiftEntity(id, name, imgurl, currencytype, price, integral, type);
						MainApplication.mGiftListData.add(entty);
		            }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		String callUrl1 = "";
		CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "giftGold","giftList");
		// The hash is read when the failure happens, but the uid is the one captured when this
		// task was constructed.
		wApi.putParams("hash",MainApplication.mHash);
		wApi.putParams("uid", Uid);
		callUrl1 = wApi.buildGetCallUrl();
		// Each retry goes through its own new FinalHttp client rather than the shared
		// MainApplication.fh.
		FinalHttp fh1 = new FinalHttp();
		// Sent again a second later, not at once, so a device without a network does not loop on
		// requests. It keeps trying, because GiftActivity shows only the list loaded here.
		final String url = callUrl1;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fh1.get(url,new LoadGiftTask(Ct,mApplication));
			}
		}, 1000);
	}
}
