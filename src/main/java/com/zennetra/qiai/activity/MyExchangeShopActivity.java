/*
 * A form for exchanging points for a product. The product id, name and point price arrive as
 * intent extras, and the user enters a name, a phone number and, for some products, an address.
 * The save button calls doSave, which checks the fields and sends a GET request built by
 * CallWebApi. ExchangeAjaxBack shows a loading dialog while the request runs; on a true status it
 * shows the server's tip and broadcasts ME_RECEIVED_ACTION, and otherwise it shows the server's
 * error.
 */
package com.zennetra.qiai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.BaseExchangeDialog;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换商品界面
 */
public class MyExchangeShopActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_alipaytitle;
	private EditText mUserName,mPhone,mAdd;
	private Button mOplog;
	private Button mSaveBtn;
	private String alipay="";
	/**
	 * Declared but not used by the code here.
	 */
	private Map<String, String> map=new TreeMap<String, String>();
	private BaseExchangeDialog mShowExchangeDialog;
	private String mExchangeTypeid;
	private LinearLayout ll_left_action;
    private TextView user_log_num,user_mg_name,user_mg_jiage;
	private ImageButton mBackBtn;
	private String mSid,mSName,mSjiage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchangeshop);
		mApplication.addActivity(MyExchangeShopActivity.this);
		Intent intent = getIntent();
		// The id extra is compared with string constants below, so it decides which fields are
		// shown and required.
		mSid = intent.getStringExtra("id");
		mSName = intent.getStringExtra("name");
		mSjiage = intent.getStringExtra("jiage");
		initViews();
		initEvents();
	}
	private void initViews() {
		mBackBtn=(ImageButton)findViewById(R.id.btn_zy_back);
		mUserName= (EditText) findViewById(R.id.et_my_username);
		mPhone = (EditText) findViewById(R.id.et_my_qrphone);
        mAdd = (EditText) findViewById(R.id.et_my_address);
		ll_left_action = (LinearLayout) findViewById(R.id.ll_left_action);
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		user_log_num=(TextView)findViewById(R.id.user_log_num);
		// Shows the points balance held globally in MainApplication at the time the screen opens.
		user_log_num.setText("积分数量："+MainApplication.mIntegral);
		user_mg_name=(TextView)findViewById(R.id.user_mg_name);
		user_mg_name.setText("商品名称："+mSName);
		user_mg_jiage=(TextView)findViewById(R.id.user_mg_jiage);
		user_mg_jiage.setText("商品需要积分："+mSjiage);
		// Products 1 to 3 hide the address field. Product 4 still shows it, although doSave does
		// not require it.
		if (mSid.equals("1")) {
            mAdd.setVisibility(View.GONE);
        }else if (mSid.equals("2")) {
            mAdd.setVisibility(View.GONE);
        }else if (mSid.equals("3")) {
            mAdd.setVisibility(View.GONE);
		}
	}

	private void initEvents(){
		mBackBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		ll_left_action.setOnClickListener(this);
	}

	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_left_action:
				finish();
				break;
			case R.id.btn_zy_back:
				finish();
				break;
			// init has an empty body, so this case does nothing.
			case R.id.ll_type:
				init();
				break;
				case R.id.btn_save:
					doSave();
					break;
		
		}

	}
	private void doSave(){
		// Only a balance of exactly 0 is rejected here. Whether the balance covers the product's
		// price is left to the server.
		if (MainApplication.mIntegral==0) {
            showShortToast("您的积分不足");
			return;
		}
		if(StringUtils.isNull(mUserName)){
			showShortToast("真实姓名不能为空");
			mUserName.requestFocus();
			return;
		}
		if(StringUtils.isNull(mPhone)){
            showShortToast("手机号码不能为空");
			mPhone.requestFocus();
			return;
		}
		// 商品1-4不需要收货地址
		if (!mSid.equals("1")&&!mSid.equals("2")&&!mSid.equals("3")&&!mSid.equals("4")) {
			if(StringUtils.isNull(mAdd)){
				showShortToast("收货地址不能为空");
				mAdd.requestFocus();
				return;
			}
		}
		// Sends the user id, hash, product id and the form fields. The address is included even
		// when its field is hidden, in which case it is usually empty.
		CallWebApi wApi = new CallWebApi(mApplication, "giftGold","addGiftLog");
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("eid", mSid);
		wApi.putParams("phone", mPhone.getText().toString());
        wApi.putParams("address", mAdd.getText().toString());
        wApi.putParams("username", mUserName.getText().toString());
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new ExchangeAjaxBack());
	}
	private class ExchangeAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			// The loading dialog is dismissed inside this check, so it closes only after a
			// response body is read.
			if (json!= null) {
				dismissLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
						showShortToast(jsonObject.getString("tips"));
                        // Sent only on success. The broadcast carries no extras, just the action
                        // name.
                        Intent mgNumIntent = new Intent("ME_RECEIVED_ACTION");
                        sendBroadcast(mgNumIntent);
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

		@Override
		public void onStart() {
			// Runs before the request, so the dialog covers the screen until onSuccess or
			// onFailure dismisses it.
			showLoadingDialog("正在提交,请稍后...");

		}
	}

}
