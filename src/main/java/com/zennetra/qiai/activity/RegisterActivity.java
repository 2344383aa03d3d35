/*
 * Runs the first registration screen, where the user picks male or female. Male goes straight to
 * the network: getMhash fetches a key, the callback converts it into MainApplication.mHash, and
 * only then does post() send registerNew with device and location data. PostRegAjaxBack copies the
 * returned account into MainApplication statics and the local reg table, then opens MainActivity
 * with the sign-in reward data. Female opens an age dialog that hands age and sex to
 * RegisterNameActivity. mSex is shared by the click handlers, the dialog listener and the
 * callbacks, so it must be set before either path starts.
 */
package com.zennetra.qiai.activity;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.BaseAgeDialog;
import com.zennetra.qiai.bean.Reg;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;
import com.zennetra.qiai.util.Tools;
import com.zennetra.qiai.util.UpdateManager;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_men, click = "btnmenClick")
	ImageView btn_men;

	@ViewInject(id = R.id.btn_men_1, click = "btnmenClick")
	Button btn_men_1;

	@ViewInject(id = R.id.btn_women, click = "btnwomenClick")
	ImageView btn_women;

	@ViewInject(id = R.id.btn_women_1, click = "btnwomenClick")
	Button btn_women_1;

	@ViewInject(id = R.id.btn_login, click = "btnloginClick")
	TextView btn_login;

	/**
	 * Rows from the local registration table. They are loaded again after a successful
	 * registration to choose between update and insert.
	 */
	private ArrayList<Reg> regs;

	private BaseAgeDialog mShowAgeDialog;

	/**
	 * 0 until a button is clicked, then 1 for male and 2 for female; the callbacks and the dialog
	 * read it later.
	 */
	private int mSex = 0;
	/**
	 * Raw key from the server; only its converted form goes into MainApplication.mHash.
	 */
	private String mHash;

	private boolean ifSavePass;
	private boolean ifAutoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		regs = dbDataOperation.getReg();
		mApplication.addActivity(this);
		MainApplication.isForeground = false;
		initViews();
		initEvents();
		// Built once here; btnwomenClick only calls show(), so the dialog must exist before any
		// click.
		initBackDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void initViews() {
	}

	protected void initEvents() {
	}

	/**
	 * 登录
	 * @param v
     */
	public void btnloginClick(View v) {
		startActivity(LoginActivity.class);
	}

	/**
	 * 男注册
	 * @param v
     */
	public void btnmenClick(View v) {
		// The male path has no age or name step; it goes straight to the key request and
		// registration.
		mSex = 1;
		init();
	}

	/**
	 * 女注册
	 * @param v
     */
	public void btnwomenClick(View v) {
		mSex = 2;
		mShowAgeDialog.show();
	}


	private void initBackDialog() {
		mShowAgeDialog = BaseAgeDialog.getDialog(this, "请选择年龄", "", "确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						// The listener's which value is passed on unchanged as the age. This
						// screen then finishes, so going back from the next screen does not return
						// here.
						bundle.putInt("age", which);
						bundle.putInt("sex", mSex);
						startActivity(RegisterNameActivity.class, bundle);
						defaultFinish();
						dialog.dismiss();

					}

				});
	}

	/**
	 * 初始化http请求
	 */
	protected void init() {
		// With no network only a toast is shown. Otherwise GetMhashAjaxBack calls post(), so the
		// key request always comes before registration.
		if (!Tools.checkNetworkInfo(this)) {
			showShortToast("未检测到可用网络，请检查网络设置！");
		} else {
			CallWebApi wApi = new CallWebApi(mApplication, "user",
					"getMhash");
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GetMhashAjaxBack());
		}
	}

	/**
	 * 提交数据
	 * @param sex
     */
	protected void post(int sex) {
		if (!Tools.checkNetworkInfo(this)) {
			showShortToast("未检测到可用网络，请检查网络设置！");
		} else {
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			String szImei = TelephonyMgr.getDeviceId();
			String phoneId = TelephonyMgr.getLine1Number();
			String type = Build.BRAND;
			String model = Build.MODEL;
			// Spaces become underscores in the brand and hyphens in the model: brand "Brand A" and
			// model "Model 5" give "Brand_A_Model-5".
			String newtype = type.replaceAll(" ", "_") + "_"
					+ model.replaceAll(" ", "-");
			// Stays 0 when the package lookup fails. Otherwise it is the UMENG_CHANNEL meta-data
			// value, read as an int.
			int channel = 0;
			try {
				ApplicationInfo appInfo = this.getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				channel = appInfo.metaData.getInt("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			CallWebApi wApi = new CallWebApi(mApplication, "user",
					"registerNew");
			AjaxParams params = new AjaxParams();
			// At this point this is the converted key set by GetMhashAjaxBack just before it
			// called post().
			wApi.putParams("hash", String.valueOf(MainApplication.mHash));
			wApi.putParams("sex", String.valueOf(sex));
			wApi.putParams("mobile", String.valueOf(phoneId));
			wApi.putParams("type", String.valueOf(newtype));
			// The device ID is the only value placed in the POST body; every other value goes into
			// callUrl as a query parameter.
			params.put("ime", String.valueOf(szImei));
			wApi.putParams("channel", String.valueOf(channel));
			wApi.putParams("lat", String.valueOf(mApplication.mLatitude));
			wApi.putParams("lng", String.valueOf(mApplication.mLongitude));
			wApi.putParams("address", String.valueOf(MainApplication.mAddress));
			wApi.putParams("city", String.valueOf(MainApplication.mCity));
			wApi.putParams("province", String.valueOf(MainApplication.mProvince));
			wApi.putParams("package", getPackageName());
			wApi.putParams("versionName", UpdateManager.getVersionname(this));
			wApi.putParams("versionCode", String.valueOf(UpdateManager.getVersionCode(this)));
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.post(callUrl, params, new PostRegAjaxBack());
		}
	}

	/**
	 * 获取加密字符串后的回调
	 */
	private class GetMhashAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			// An empty string passes this check, and new JSONObject then throws, which shows the
			// "Hash数据错误" toast.
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					String mhash = jsonObject2.getString("mhash");
					// An empty key stops here with a toast, and no registration is sent.
					if (mhash.length() > 0) {
						mHash = mhash;
						MainApplication.mHash = StringUtils.HashCodeNum(mHash);
						post(mSex);
					} else {
						showLongToast("获取key失败");
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					showLongToast("Hash数据错误");
				}
			}

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);

			showLongToast("获取key连接失败");
		}
	}

	/**
	 * 提交注册信息后回调
	 */
	private class PostRegAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// Dismissed first so every branch below, including a JSON error, leaves no loading
			// dialog on screen.
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || json.equals("")) {
				showShortToast("注册失败");
				dismissLoadingDialog();
			} else {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json.toString());
					// The getters throw on any missing key. A missing "sign" object aborts before
					// anything is stored, but a missing "1" to "5" aborts after the statics and
					// the local row are already written, and no navigation happens.
					if (jsonObject.getBoolean("status")) {

						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						JSONObject signresultobject = jsonObject
								.getJSONObject("sign");
						// The value is discarded, but the key must exist because getString throws
						// when it is missing.
						resultobject.getString("nickname");
						String uid = resultobject.getString("uid");
						String avatar = resultobject.getString("avatar");
						String password = resultobject.getString("password");
						MainApplication.mHash = resultobject.getString("hash");
						int gold = resultobject.getInt("gold");
						int silver = resultobject.getInt("silver");
						MainApplication.mGold = gold;
						MainApplication.mSilver = silver;
						MainApplication.mIntegral = resultobject
								.getInt("credit");
						MainApplication.mSendBroadGold = resultobject
								.getInt("sendbroadgold");
						MainApplication.mSendBroadSilver = resultobject
								.getInt("sendbroadsilver");
						MainApplication.mShare = resultobject
								.getString("sharemsg");
						MainApplication.mUid = resultobject.getString("uid");

						int Isliaotian = 0;

						regs = dbDataOperation.getReg();

						// Non-null means a local row already exists, so it is updated; otherwise a
						// new row is inserted. The two calls pass different default values.
						if (regs != null) {
							dbDataOperation.updateReg(1, 1, 1, uid, uid,
									password, avatar, 0, mSex, 99, 99, 99, 99,
									99, Isliaotian, null, 3, null);

						} else {
							dbDataOperation.insertToReg(1, 1, uid, uid,
									password, avatar, 0, mSex, 1, 1, 1, 0, 23,
									Isliaotian, null, 3, null);
						}

						String t1 = signresultobject.getString("1");
						String t2 = signresultobject.getString("2");
						String t3 = signresultobject.getString("3");
						String t4 = signresultobject.getString("4");
						String t5 = signresultobject.getString("5");

						String sign_day = jsonObject.getString("sign_day");
						// Picks the reward matching sign_day, e.g. "3" gives t3. Any value other
						// than "1" to "5" leaves it as an empty string.
						String daysilver = "";
						if (sign_day.equals("1")) {
							daysilver = t1;
						} else if (sign_day.equals("2")) {
							daysilver = t2;
						} else if (sign_day.equals("3")) {
							daysilver = t3;
						} else if (sign_day.equals("4")) {
							daysilver = t4;
						} else if (sign_day.equals("5")) {
							daysilver = t5;
						}
						Bundle bundle = new Bundle();
						bundle.putInt("Tab", 3);
						bundle.putString("t1", t1);
						bundle.putString("t2", t2);
						bundle.putString("t3", t3);
						bundle.putString("t4", t4);
						bundle.putString("t5", t5);
						bundle.putString("sign_day", sign_day);
						bundle.putString("daysilver", daysilver);
						// Opens MainActivity on tab 3 with all five rewards and today's reward.
						// This screen then finishes.
						startActivity(MainActivity.class, bundle);
						defaultFinish();
					} else {
						showLongToast(jsonObject.getString("error"));
						dismissLoadingDialog();
					}

				} catch (JSONException e) {
					// Printed and told in a toast. The loading dialog was already dismissed above,
					// so the screen stays as it is.
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			}
		}

		@Override
		public void onStart() {

			showLoadingDialog("注册中...");
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);

			showShortToast("注册连接失败,请重试");
			dismissLoadingDialog();
		}
	}
}
