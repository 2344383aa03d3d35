/*
 * Shows the user's bound mobile number, or a form to bind one. On create it asks the server
 * through getBindMobile whether this uid already has a number, and the reply picks which of
 * ll_phone_text and ll_phone is shown. Binding takes two steps. btnPhoneClick checks the number
 * and asks for an SMS code; on success it starts a one-second countdown in handler that keeps the
 * button disabled. btnCodeClick then checks a 4-digit code and submits it. Every request carries
 * MainApplication.mHash and the uid read in onCreate.
 */
package com.zennetra.qiai.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBanActivity extends BaseActivity {

	private String TempfilePath;

	@ViewInject(id = R.id.ll_phone_text)
	LinearLayout ll_phone_text;

	@ViewInject(id = R.id.tv_phone_text)
	TextView tv_phone_text;

	@ViewInject(id = R.id.ll_phone)
	LinearLayout ll_phone;

	@ViewInject(id = R.id.et_phonenum)
	EditText et_phonenum;

	@ViewInject(id = R.id.et_code)
	EditText et_code;

	@ViewInject(id = R.id.phone_save_button, click = "btnPhoneClick")
	TextView phone_save_button;

	@ViewInject(id = R.id.code_save_button, click = "btnCodeClick")
	TextView code_save_button;

	public MediaPlayer mediaPlayer;

	private String mUid;
	/**
	 * Seconds left before the code can be requested again; handler lowers it by one per tick and
	 * sets it back to 60 when the countdown ends.
	 */
	private int mReSendTime = 60;

	public String fileUrl = "";

	private int mSex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_phoneban);
		mApplication.addActivity(this);

		// Read once here. Every request below uses these values, so they must be set before init()
		// and before any click.
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		et_phonenum.addTextChangedListener(mTextWatcher);

		init();

	}

	/**
	 * GetInfoAjaxBack shows a loading dialog when the request starts, and its reply decides which
	 * layout is visible.
	 */
	protected void init() {
		CallWebApi wApi = new CallWebApi(mApplication, "misc",
				"getBindMobile");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("sex", String.valueOf(mSex));
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetInfoAjaxBack());
	}

	// 检测手机格式
	public static boolean isMobile(String mobile) {
		// Accepts exactly 11 digits: a 1, a digit from 3 to 9, then nine digits, e.g.
		// "13812345678". Shorter or longer input, or input with spaces, fails.
		Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher m = pattern.matcher(mobile);
		return m.matches();
	}

	// 检测验证码格式
	public static boolean isNum(String code) {
		// Example: "0123" matches, but "123", "12345" and "12a4" do not.
		Pattern pattern = Pattern.compile("^[0-9]{4}$"); // 验证码 4 位数字
		Matcher m = pattern.matcher(code);
		return m.matches();
	}

	/**
	 * An empty field and an invalid number get different toasts, and only a valid number reaches
	 * the server. After a successful send the button stays disabled until the countdown re-enables
	 * it.
	 */
	public void btnPhoneClick(View v) {
		String phone = et_phonenum.getText().toString();
		if (phone.length() > 0) {
			if (!isMobile(phone)) {
				showLongToast("填写手机号码有误");
			} else {
				CallWebApi wApi = new CallWebApi(mApplication, "misc",
						"mobileCredit");
				wApi.putParams("hash", MainApplication.mHash);
				wApi.putParams("uid", mUid);
				wApi.putParams("mobile", phone);
				String callUrl = wApi.buildGetCallUrl();
				MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
			}
		} else {
			showLongToast("请填写手机号码");
		}
	}

	/**
	 * Only uid and code are sent. The phone number is not resent here, so the server must match
	 * the code to the earlier mobileCredit request.
	 */
	public void btnCodeClick(View v) {
		String code = et_code.getText().toString();
		if (code.length() > 0) {
			if (!isNum(code)) {
				showLongToast("填写验证码有误");
			} else {
				CallWebApi wApi = new CallWebApi(mApplication, "misc",
						"starCredit");
				wApi.putParams("hash", MainApplication.mHash);
				wApi.putParams("uid", mUid);
				wApi.putParams("code", code);
				String callUrl = wApi.buildGetCallUrl();
				MainApplication.fh.get(callUrl, new PostCodeAjaxBack());
			}
		} else {
			showLongToast("请填写验证码");
		}
	}

	public void btnbackClick(View v) {
		defaultFinish();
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

	private class GetInfoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json.toString());
					// "data" is read before "status" is checked, so a reply without a "data"
					// object throws even when status is false. It then ends in the catch and
					// leaves the layout as it was.
					JSONObject resultobject = jsonObject.getJSONObject("data");
					// true means a number is already bound: show it and hide the form. false shows
					// the form.
					if (jsonObject.getBoolean("status")) {
						tv_phone_text.setText("绑定手机号为："
								+ resultobject.getString("mobile"));
						ll_phone_text.setVisibility(View.VISIBLE);
						ll_phone.setVisibility(View.GONE);
					} else {
						ll_phone_text.setVisibility(View.GONE);
						ll_phone.setVisibility(View.VISIBLE);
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

		@Override
		public void onStart() {
			showLoadingDialog("加载中...");
		}

	}

	private class PostCodeAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						showLongToast("绑定成功");
						// The number shown comes from the text field as it is now, not from the
						// reply. If the field was edited after the code was requested, the text
						// shown can differ from the number the server got.
						tv_phone_text.setText("绑定手机号：" + et_phonenum.getText().toString());
						ll_phone_text.setVisibility(View.VISIBLE);
						ll_phone.setVisibility(View.GONE);
					} else {
						// getString throws if "error" is missing, which sends control to the catch
						// below.
						showLongToast(jsonObject.getString("error"));
						ll_phone_text.setVisibility(View.GONE);
						ll_phone.setVisibility(View.VISIBLE);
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

		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}

	}

	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						showLongToast("发送成功，请等待短信");
						// The label starts at 59 because the immediate message below already makes
						// the first tick, taking mReSendTime from 60 to 59.
						phone_save_button.setText("重发(59)");
						phone_save_button.setEnabled(false);
						phone_save_button.setTextSize(14);
						handler.sendEmptyMessage(0);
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

		@Override
		public void onStart() {
			showLoadingDialog("发送中...");
		}

	}

	/**
	 * onTextChanged keeps the latest text in temp, and afterTextChanged checks it once the edit is
	 * done.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_phonenum.getSelectionStart();
			editEnd = et_phonenum.getSelectionEnd();

			// The check runs only at exactly 11 characters. "12345678901" warns because its second
			// digit is not 3 to 9; shorter input waits for the button's check.
			if (temp.length() == 11) {
				if (!isMobile(s.toString())) {
					showLongToast("手机填写不正确");
				}
			}

		}
	};

	/**
	 * Created on the main thread, so handleMessage runs there and can change the button directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: ticks show 59, 58, … 1. When the value is 2 it drops to 1 and shows "(1)". On
			// the next tick 1 is not above 1, so it resets to 60 and re-enables the button, about
			// 59 seconds after the send.
			if (mReSendTime > 1) {
				mReSendTime--;
				phone_save_button.setEnabled(false);
				phone_save_button.setText("重发(" + mReSendTime + ")");
				phone_save_button.setTextColor(Color.parseColor("#ff999999"));
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mReSendTime = 60;
				phone_save_button.setEnabled(true);
				phone_save_button.setText("重    发");
				phone_save_button.setTextColor(Color.parseColor("#ff999999"));
			}
		}
	};

}
