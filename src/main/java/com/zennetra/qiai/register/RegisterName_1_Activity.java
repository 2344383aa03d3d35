/*
 * Registers a nickname as one step of a sign-up flow. onCreate reads sex, age and two flags from
 * the launching intent, then init asks the server for a hash and stores a converted form of it on
 * the shared application object. A tap on the button runs btnClick, which checks the name's length
 * before postName sends it with device, channel and location values. On a true status the reply's
 * arrays and user record are stored locally, then RegisterHeight_2_Activity starts with the sex
 * and this screen finishes.
 */
package com.zennetra.qiai.register;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.Reg;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterName_1_Activity extends BaseActivity {

	/**
	 * mHash keeps the raw server string, while postName sends the value held on mApplication
	 * instead.
	 */
	private String mUname, mHash;
	private int mSex, mAge;
	private ArrayList<Reg> regs;
	@ViewInject(id = R.id.Reg_Name_input)
	EditText Reg_Name_input;
	@ViewInject(id = R.id.Reg_Name_button, click = "btnClick")
	TextView Reg_Name_button;
	private boolean ifSavePass, ifAutoLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_1);

		// Defaults of 1 and 24 apply when the intent lacks these extras; mAge is later sent as the
		// birth parameter.
		mSex = getIntent().getIntExtra("sex", 1);
		mAge = getIntent().getIntExtra("age", 24);
		// Both flags are read only by PostRegAjaxBack after a successful registration.
		ifSavePass = getIntent().getBooleanExtra("save_pass", false);
		ifAutoLogin = getIntent().getBooleanExtra("auto_login", false);

		initViews();
		initEvents();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
	}

	protected void initEvents() {
	}

	/**
	 * The GET is asynchronous, so init returns at once. postName reads mApplication.mHash when it
	 * is called, so it sends whatever value is there if the reply has not yet arrived.
	 */
	protected void init() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMhashAjaxBack());
	}

	private class GetMhashAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onSuccess(Object t) {

			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					// Expects a data object holding an mhash string; a missing key throws
					// JSONException, which is caught below and shown as a toast.
					String mhash = new JSONObject(json.toString())
							.getJSONObject("data").getString("mhash");
					// An empty mhash leaves both stored hashes unchanged.
					if (mhash.length() > 0) {
						mHash = mhash;
						mApplication.mHash = StringUtils.HashCodeNum(mHash);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("Hash数据错误");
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

	protected void postName(String name) {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String phoneId = telephonyManager.getLine1Number();
        String type = Build.BRAND;
        String model = Build.MODEL;
        // Spaces become underscores in the brand and hyphens in the model; brand "Foo Bar" with
        // model "X 1" gives "Foo_Bar_X-1".
        String newtype = type.replaceAll(" ", "_") + "_" + model.replaceAll(" ", "-");
        String channel = "";
		// channel name is bundled as a GB2312 text asset
		try {
			InputStream is = this.getAssets().open("channel.txt"); 
			// The asset's length is taken from available(), and a single read is used to fill the
			// buffer.
			int size = is.available(); 
			byte[] buffer = new byte[size]; 
			is.read(buffer); 
			is.close(); 
			String gettext = new String(buffer, "GB2312");
			// A file holding only whitespace leaves channel empty.
			if (gettext.trim().length() > 0) {
				channel = gettext.trim();
			} else {
				channel = "";
			}
		} catch (IOException e) {
			// A missing or unreadable asset stops the registration with an unchecked exception
			// before any request is made.
			throw new RuntimeException(e);
		}
        
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "register");
		// Only the ime value goes into params, the POST body; every other value is handed to wApi
		// before buildGetCallUrl builds the URL.
		AjaxParams params = new AjaxParams();
		wApi.putParams("nickname", String.valueOf(name));
		wApi.putParams("hash", String.valueOf(mApplication.mHash));
		wApi.putParams("sex", String.valueOf(mSex));
		wApi.putParams("birth", String.valueOf(mAge));
		wApi.putParams("mobile", String.valueOf(phoneId));
		wApi.putParams("type", String.valueOf(newtype));
		params.put("ime", String.valueOf(imei));
		wApi.putParams("channel", channel);
		wApi.putParams("lat", String.valueOf(mApplication.mLatitude));
		wApi.putParams("lng", String.valueOf(mApplication.mLongitude));
		wApi.putParams("address", String.valueOf(mApplication.mAddress));
		wApi.putParams("city", String.valueOf(mApplication.mCity));
		wApi.putParams("province", String.valueOf(mApplication.mProvince));
		String callUrl = wApi.buildGetCallUrl();
		fh.post(callUrl, params, new PostRegAjaxBack());
	}

	private class PostRegAjaxBack extends AjaxCallBack {
		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			dismissLoadingDialog();
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					// A false status shows the server's error text and returns focus to the input,
					// so the user can try another name.
					if (jsonObject.getBoolean("status")) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						mApplication.gnObj = resultobject.getJSONArray("gn");
						mApplication.wmObj = resultobject.getJSONArray("wm");
						mApplication.gxObj = resultobject.getJSONArray("gx");
						mApplication.whjrObj = resultobject.getJSONArray("whjr");
						mApplication.ahObj = resultobject.getJSONArray("ah");
						mApplication.zyObj = resultobject.getJSONArray("zy");
						String nickname = resultobject.getString("nickname");
						String uid = resultobject.getString("uid");
						String VipMsg = resultobject.getString("VipMsg");
						String avatar = resultobject.getString("avatar");
						String password = resultobject.getString("password");
						Boolean isLiaotian = resultobject.getBoolean("isLiaotian");
						// Replaces the hash from init with the one returned by the server.
						mApplication.mHash = resultobject.getString("hash");
						
						int Isliaotian;
						// The mapping is inverted: a true isLiaotian stores 0 and a false one
						// stores 1.
						if (isLiaotian) {
							Isliaotian = 0;
						} else {
							Isliaotian = 1;
						}
						
						// Nickname and password are saved only when the launching intent set
						// save_pass.
						if (ifSavePass) {
							dbDataOperation.insertToUserInfo(nickname, password, "1,1");
						}
						if (ifAutoLogin) {
							
						}
						
						// If getReg returns a list, the existing record is updated; otherwise a
						// new one is inserted. The two calls pass different fixed values after
						// mSex.
						regs = dbDataOperation.getReg();
						if(regs != null){
							dbDataOperation.updateReg(1, 1, 1, uid, nickname, password, avatar, 0, mSex, 99, 99, 99, 99, 99, Isliaotian, null, 3, null);
						}else{
							dbDataOperation.insertToReg(1, 1, uid, nickname, password, avatar, 0, mSex, 1, 1, 1, 0, 23, Isliaotian, null, 3, null);
						}
						
						// Only the sex is carried forward to the next step.
						Bundle bundle = new Bundle();
						bundle.putInt("sex", mSex);
						startActivity(RegisterHeight_2_Activity.class, bundle);
						defaultFinish();
					} else {
						showLongToast(jsonObject.getString("error"));
						Reg_Name_input.requestFocus();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("json数据异常");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("注册昵称连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			// The dialog opened here is dismissed in both onSuccess and onFailure, so it closes
			// whichever way the request ends.
			showLoadingDialog("注册中...");
		}
	}

	/**
	 * Called through the click attribute on Reg_Name_button. The checks run in order: an empty
	 * input first, then a length below 4, then a length above 14. Only a name that passes all
	 * three reaches postName, and each failure shows a toast and refocuses the input.
	 */
	public void btnClick(View v) {
		String name = Reg_Name_input.getText().toString().trim();
		if (StringUtils.isNull(Reg_Name_input)) {
			this.showShortToast("请填写昵称！");
			Reg_Name_input.requestFocus();
		} else if (StringUtils.length(name)<4) {
			this.showShortToast("昵称长度太短！");
			Reg_Name_input.requestFocus();
		} else if (StringUtils.length(name)>14) {
			this.showShortToast("昵称长度太长！");
			Reg_Name_input.requestFocus();
		} else {
			postName(name);
		}
	}
}
