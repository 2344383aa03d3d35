/*
 * Recovers a password through the phone number. On creation it fetches an mhash, and
 * GetMhashAjaxBack stores it and a derived value in MainApplication.mHash for later calls.
 * btnGetCodeClick checks the mobile number and asks for an SMS code, and on success the Handler
 * runs a resend countdown on the code button. btnregisterClick checks the number, code and new
 * password, then posts them. On success, PostRegPhoneAjaxBack updates the local registration
 * record and moves on to LoginActivity.
 */
package com.zennetra.qiai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.Reg;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {
	public EditText etRegisterMobile;
	public EditText etRegisterCode;
	public EditText etinput_pwd;
	public Button btRegisterCode;
	public Button btRegisterNextbtn;
	public TextView tvTitleLeft;
	public TextView tvTitle;
	/**
	 * Seconds left before the code can be requested again; it is decremented by the handler and
	 * set back to 60 when the countdown ends.
	 */
	public int mReSendTime = 60;
	private String mHash;
	private ArrayList<Reg> regs;

	// 发送短信后的重发倒计时
	Handler handler = new Handler() {
		// Each message takes one second off and schedules the next one a second later, until the
		// count reaches 1. For example, 60 shows "重发(59)"; at 2 it shows "重发(1)", and the next
		// message resets to 60 and enables the button.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mReSendTime > 1) {
				mReSendTime -= 1;
				btRegisterCode.setEnabled(false);
				btRegisterCode.setText("重发(" + mReSendTime + ")");
				btRegisterCode.setTextColor(Color.parseColor("#FFFFFFFF"));
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mReSendTime = 60;
				btRegisterCode.setEnabled(true);
				btRegisterCode.setText("重    发");
				btRegisterCode.setTextColor(Color.parseColor("#FFFFFFFF"));
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode( WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_findpwd);

		etRegisterMobile = (EditText) findViewById(R.id.register_phone_input_mobile);
		etRegisterCode = (EditText) findViewById(R.id.register_phone_input_code);
		etinput_pwd = (EditText) findViewById(R.id.input_pwd);
		btRegisterCode = (Button) findViewById(R.id.register_phone_input_btn);
		btRegisterNextbtn = (Button) findViewById(R.id.register_phone_next_btn);

		init();
		mApplication.addActivity(this);
	}

	protected void init() {
		// 获取hash值
		CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetMhashAjaxBack());
	}

	public class PostCodeAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			showLoadingDialog("获取验证码..");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null && !"".equals(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						showLongToast("发送成功，请等待短信");
						// Showing 59 right away matches the first handler pass, which turns 60
						// into 59.
						btRegisterCode.setText("重发(59)");
						btRegisterCode.setEnabled(false);
						btRegisterCode.setTextSize(14);
						// Message 0 starts the countdown at once; the handler then keeps posting
						// itself every second.
						handler.sendEmptyMessage(0);// 开始重发倒计时
					} else {
						String errorString = jsonObject.getString("error");
						showLongToast(errorString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			} else {
				showLongToast("json数据数据为空");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}
	}

	private class GetMhashAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString(); // 获得json数据
			if (json != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json.toString());
					JSONObject resultObject = jsonObject.getJSONObject("data");
					String m = resultObject.getString("mhash");
					// 判断获取数据是否成功
					if (m.length() > 0) {
						mHash = m;
						// The shared static is overwritten with the StringUtils.HashCodeNum
						// result, not the raw mhash, and CQLogActivity sends it as "hash".
						MainApplication.mHash = StringUtils.HashCodeNum(mHash);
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
		public void onLoading(long count, long current) {

		}
	}

	public class PostRegPhoneAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			showLoadingDialog("注册中...");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null && !"".equals(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						// The local record is updated only when getReg returns non-null; the new
						// password and mobile are read straight from the input fields.
						regs = dbDataOperation.getReg();
						if (regs != null) {
							dbDataOperation.updateReg(1, 1, 1, null, null, etinput_pwd.getText().toString(), null, 0,
									99, 99, 99, 99, 99, 99, 99, etRegisterMobile.getText().toString(), 1, null);
						}
						
						
						// The Bundle is empty, and finishing stops the user from returning here
						// with Back.
						Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);
						startActivity(intent);
						finish();

					} else {
						String errorString = jsonObject.getString("error");
						showLongToast(errorString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("PostRegPhoneAjaxBack json数据异常");
				}
			} else {
				showLongToast("json数据数据为空");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}
	}

	public void btnGetCodeClick(View v) {
		String mobile = etRegisterMobile.getText().toString();
		String code = etRegisterCode.getText().toString();
		// An empty number gives "请输入手机号码", and a non-empty one failing isMobile gives the format
		// error. Only a valid number starts the request.
		if (mobile.length() > 0) {
			if (!StringUtils.isMobile(mobile)) {
				showLongToast("输入手机号码有误");
			} else {
					CallWebApi wApi = new CallWebApi(mApplication, "misc.n",
							"sendSms");
					wApi.putParams("mobile", mobile);
					String callUrl = wApi.buildGetCallUrl();
					MainApplication.fh.get(callUrl, new PostCodeAjaxBack());				

			}
		} else {
			showLongToast("请输入手机号码");
		}
	}

	public void btnregisterClick(View v) {
		String mobile = etRegisterMobile.getText().toString();// 电话号码
		String code = etRegisterCode.getText().toString();// 验证码
		String pwd = etinput_pwd.getText().toString();// 密码长度大于5
		if (mobile.length() > 0) {
			if (!StringUtils.isMobile(mobile)) {
				showLongToast("输入手机号码有误");
			} else {
				// Only codes of 1 to 4 characters get past here: "1234" goes on to the digit
				// check, while "" and "12345" both get "请输入验证码".
				if (code.length() > 0 && code.length() < 5) {
					if (!StringUtils.isNum(code)) {
						showLongToast("输入验证码有误");
					} else {
						// Passwords shorter than 6 characters are rejected; for example "abcde"
						// (5) shows the toast and nothing is sent.
						if(pwd.length() < 6){
							showLongToast("输入密码必须大于5位");
						}else{
							if (pwd.length() == 0) {
								showLongToast("请输入密码");
							}else{
								// 提交找回密码的数据
								CallWebApi wApi = new CallWebApi(mApplication, "user",
										"findpass");
								// Mobile and code go into the URL through wApi, while the password
								// travels only in the POST body through params.
								AjaxParams params = new AjaxParams();
								wApi.putParams("mobile", mobile);
								wApi.putParams("code", code);
								params.put("pwd", pwd);
								String callUrl = wApi.buildGetCallUrl();
								MainApplication.fh.post(callUrl, params,
										new PostRegPhoneAjaxBack());
										
							}							
						}
					}
				} else {
					showLongToast("请输入验证码");
				}
			}
		} else {
			showLongToast("请输入手机号码");
		}

	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
