/*
 * Callback for an asynchronous afinal HTTP request. On success, the whole response body, unparsed,
 * becomes the shared MainApplication.mAllTopic string. A failure changes nothing, so any earlier
 * value stays.
 */
package com.zennetra.qiai.util;

import android.content.Context;

import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;

import net.tsz.afinal.http.AjaxCallBack;

public class LoadAllTopictoTask extends AjaxCallBack{

	private Context Ct;
	private String Uid="";
	
	public LoadAllTopictoTask(Context context){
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
			MainApplication.mAllTopic = content;
		}
	}
	
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}
}
