/*
 * Edits the user's greeting text. On open it loads the saved text from misc/getPoke, puts it in
 * the edit box and then starts enforcing a 60-unit limit. btnsaveClick sends the box's text back
 * through misc/setPoke. mTextWatcher trims any overflow after each edit and refreshes the
 * remaining-count label through setLeftCount. Both the limit and the count use
 * StringUtils.calculateLength, so the unit is whatever that method counts.
 */
package com.zennetra.qiai.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingWomanHelloActivity extends BaseActivity  {
	private static final int MAX_COUNT = 60;
	@ViewInject(id = R.id.edit_text_xy)EditText edit_text_xy;
	@ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)Button me_xy_save_button;
	@ViewInject(id = R.id.text_view_num)TextView text_view_num;
	private String mUid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setingwumenhello);
		mApplication.addActivity(this);
		// mUid must be set before init(), since the load request sends it as uid.
		mUid=mApplication.UserID();
		init();
	}
	protected void init(){
		//获取已保存的招呼内容
		CallWebApi wApi = new CallWebApi(SetingWomanHelloActivity.this.mApplication, "misc", "getPoke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", this.mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetPokeAjaxBack());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void btnsaveClick(View v){
		// Only an exactly empty box is refused; text made only of spaces passes and is sent as
		// content.
		if(edit_text_xy.getText().toString().equals("")){
			showLongToast("请填写交友宣言");
		}else{
			CallWebApi wApi = new CallWebApi(SetingWomanHelloActivity.this.mApplication,"misc", "setPoke");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", this.mUid);
			wApi.putParams("content", edit_text_xy.getText().toString());
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
		}
	}
	
	public void btnbackClick(View v){
		defaultFinish();
	}
	private class GetPokeAjaxBack extends AjaxCallBack {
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
					if (jsonObject.getBoolean("status")) {
						String ask= jsonObject.getJSONObject("data").getString("tips");
						edit_text_xy.setText(ask);
						// The watcher is attached only after the server text is in place, so that
						// setText is not trimmed; if the load fails, edits are neither limited nor
						// counted.
						edit_text_xy.addTextChangedListener(mTextWatcher);
						edit_text_xy.setSelection(edit_text_xy.length());
						setLeftCount();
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
			dismissLoadingDialog();
		}
	}
	
	/**
	 * Shows the remaining allowance; for example, a text measuring 45 gives "15字".
	 */
	private void setLeftCount() {  
		text_view_num.setText((MAX_COUNT - getInputCount()) + "字");  
	} 
	/**
	 * Kept in a field so the same instance can be removed and re-added inside afterTextChanged.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {  
		private int editStart;  
		private int editEnd;   
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {   
			
		}   
		
		public void afterTextChanged(Editable s) {  
			editStart = edit_text_xy.getSelectionStart();  
			editEnd =edit_text_xy.getSelectionEnd();
			
			//先去掉监听器，否则会出现栈溢出
			edit_text_xy.removeTextChangedListener(mTextWatcher);
			
			// Each pass deletes from one char before the selection start to the selection end,
			// then moves both back by one. For example, two chars typed at the end of 60 takes two
			// passes. Trimming stops at the start of the text.
			while (StringUtils.calculateLength(s.toString()) > MAX_COUNT && editStart > 0) { //当输入字符个数超过限制的大小时，进行截断操作  
				s.delete(editStart - 1, editEnd);  
				editStart--;  
				editEnd--;  
			}  
			// After trimming, the cursor sits where the last deleted character was; with no
			// trimming, any selection collapses to its start.
			edit_text_xy.setSelection(editStart);  
			edit_text_xy.addTextChangedListener(mTextWatcher);  
			
			setLeftCount();  
		}  
	};
	
	
	private long getInputCount() {          
		return StringUtils.calculateLength(edit_text_xy.getText().toString());    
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
	/**
	 * Callback for the save request: a dialog is shown while saving, and the screen closes only on
	 * a true status.
	 */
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
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				// 获取数据
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						showLongToast("保存成功");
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
