package com.zennetra.qiai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.Reg;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: logs an account in by user id or mobile number and password, and leads to phone
 * sign-up and password reset. The stored reg_info row fills the fields when it saves the password,
 * and logs in at once when it also logs in automatically, unless the intent's "backlogin" is false
 * (after a logout). Keeps the WeChat login hand-off that WXEntryActivity writes.
 */
public class LoginActivity extends BaseActivity {
	public static String WX_CODE;
	public static boolean isWXLogin;

	@ViewInject(id = R.id.login_account)
	EditText login_account;

	@ViewInject(id = R.id.login_password)
	EditText login_password;

	@ViewInject(id = R.id.login_button, click = "btnloginClick")
	Button login_button;

	@ViewInject(id = R.id.login_register, click = "btnregisterClick")
	TextView login_register;

	@ViewInject(id = R.id.login_findpwd, click = "btnfindpwdClick")
	TextView login_findpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mApplication.addActivity(this);
		ArrayList<Reg> reg = dbDataOperation.getReg();
		if (reg != null && reg.get(0).getSavepass() == 1) {
			login_account.setText(reg.get(0).getUserid());
			login_password.setText(reg.get(0).getPassword());
			if (reg.get(0).getAutologin() == 1 && getIntent().getBooleanExtra("backlogin", true)) {
				btnloginClick(login_button);
			}
		}
	}

	public void btnloginClick(View v) {
		String account = login_account.getText().toString();
		String password = login_password.getText().toString();
		if (account.length() == 0) {
			showLongToast("请输入账号");
		} else if (password.length() == 0) {
			showLongToast("请输入密码");
		} else {
			CallWebApi wApi = new CallWebApi(mApplication, "user", "login");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("username", account);
			AjaxParams params = new AjaxParams();
			params.put("password", password);
			MainApplication.fh.post(wApi.buildGetCallUrl(), params, new PostLoginAjaxBack());
		}
	}

	public void btnregisterClick(View v) {
		startActivity(RegisterPhoneActivity.class);
	}

	public void btnfindpwdClick(View v) {
		startActivity(FindPwdActivity.class);
	}

	/**
	 * The reply holds what a sign-up reply holds: the account's data, the five sign-in rewards and
	 * today's sign day, which MainActivity shows as after a sign-up.
	 */
	private class PostLoginAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("登录中...");
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("登录连接失败,请重试");
			dismissLoadingDialog();
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject(t.toString());
				if (!jsonObject.getBoolean("status")) {
					showLongToast(jsonObject.getString("error"));
					return;
				}
				JSONObject resultobject = jsonObject.getJSONObject("data");
				String uid = resultobject.getString("uid");
				String password = resultobject.getString("password");
				String avatar = resultobject.getString("avatar");
				int sex = resultobject.getInt("sex");
				int vip = resultobject.getInt("vip");
				MainApplication.mHash = resultobject.getString("hash");
				MainApplication.mGold = resultobject.getInt("gold");
				MainApplication.mSilver = resultobject.getInt("silver");
				MainApplication.mIntegral = resultobject.getInt("credit");
				MainApplication.mSendBroadGold = resultobject.getInt("sendbroadgold");
				MainApplication.mSendBroadSilver = resultobject.getInt("sendbroadsilver");
				MainApplication.mShare = resultobject.getString("sharemsg");
				MainApplication.mUid = uid;

				ArrayList<Reg> reg = dbDataOperation.getReg();
				if (reg != null) {
					dbDataOperation.updateReg(reg.get(0).getId(), 1, 1, uid, null, password, avatar, vip, sex, 99,
							99, 99, 99, 99, 99, null, 99, null);
				} else {
					dbDataOperation.insertToReg(1, 1, uid, uid, password, avatar, vip, sex, 1, 1, 1, 0, 23, 0,
							null, 3, null);
				}

				// As after a sign-up: tab 3 with the five sign-in values and today's ("" for an
				// unknown sign day).
				JSONObject sign = jsonObject.getJSONObject("sign");
				String sign_day = jsonObject.getString("sign_day");
				Bundle bundle = new Bundle();
				bundle.putInt("Tab", 3);
				for (int i = 1; i <= 5; i++) {
					bundle.putString("t" + i, sign.getString(String.valueOf(i)));
				}
				bundle.putString("sign_day", sign_day);
				bundle.putString("daysilver", sign.optString(sign_day));
				startActivity(MainActivity.class, bundle);
				defaultFinish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
