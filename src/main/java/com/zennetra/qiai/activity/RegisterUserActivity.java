/*
 * Collects a new user's password, nickname, age and gender and registers them with the server,
 * using the mobile number and code passed in through the launching intent's extras. On creation,
 * when a number is present, it binds the form views and requests a hash from the "user/getMhash"
 * endpoint; the converted hash is stored in MainApplication and later sent with the registration.
 * The register button gathers device, channel, location and version details, runs validate(), and
 * posts everything to "user/registerGold". A successful reply saves the account and balances,
 * writes a local Reg record, and opens MainActivity with the sign-in reward values.
 */
package com.zennetra.qiai.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.Reg;
import com.zennetra.qiai.bean.ScreenInfo;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.JudgeDate;
import com.zennetra.qiai.util.StringUtils;
import com.zennetra.qiai.util.UpdateManager;
import com.zennetra.qiai.util.WheelMain;
import com.zennetra.qiai.view.MyAlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	public TextView tvTitle;
	public TextView tvTitleLeft;
	public TextView tvRegister_age;
	public EditText etPassword;
    private EditText etName;
    private RadioGroup rgGender;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private boolean mIsGenderAlert;
	// 年龄
	public WheelMain wheelMain;
	/**
	 * Uses the same "yyyy-MM-dd" pattern as the JudgeDate check in btnRegAgeClick, so any label
	 * text that passes that check can be parsed here.
	 */
	public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Seeds for the date wheel; btnRegAgeClick overwrites all three from a Calendar before each
	 * use, so month1 is zero-based like Calendar.MONTH.
	 */
	public int year1 = 1985;
	public int month1 = 1;
	public int day1 = 1;
	private boolean mIsChange = true;
	
	/**
	 * 0 until a gender is picked, then 1 for the male button or 2 for the female button (see
	 * onCheckedChanged).
	 */
	private int mSex = 0;
	private String mUid = "0";
	private String mPhone="";
	private String mCode="";
	/**
	 * Birth date sent to the server; validate() replaces it with the wheel's time and falls back
	 * to this same value if reading the wheel throws.
	 */
	private String mTime = "1995-12-10";
	private ArrayList<Reg> regs;
	/**
	 * Raw hash from getMhash; only its HashCodeNum conversion, held in MainApplication.mHash, is
	 * sent with the registration.
	 */
	private String mHash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_register);
		mApplication.addActivity(this);
		Bundle bundle = this.getIntent().getExtras();
		// If "mobile" is empty or missing, only a toast is shown and none of the form views below
		// are bound or given listeners.
		mPhone = bundle.getString("mobile");
		mCode = bundle.getString("code");
		if(TextUtils.isEmpty(mPhone)){
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			tvRegister_age = (TextView) findViewById(R.id.register_age);
			etPassword = (EditText) findViewById(R.id.register_password);
			etName = (EditText) findViewById(R.id.register_nick);
			rgGender = (RadioGroup) findViewById(R.id.register_rg);
			rbMale = (RadioButton) findViewById(R.id.radioMale);
			rbFemale = (RadioButton) findViewById(R.id.radioFemale);
			rgGender.setOnCheckedChangeListener(this);
			init();
		}
	}
	
	protected void init() {
		// Asks for the hash up front so that MainApplication.mHash holds a value by the time the
		// user submits; the call is asynchronous and is not awaited.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetMhashAjaxBack());
	}
	
	private class GetMhashAjaxBack extends AjaxCallBack{

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jSon = new JSONObject(json.toString());
					JSONObject data = jSon.getJSONObject("data");
					String m = data.getString("mhash");
					// An empty "mhash" leaves both the field and MainApplication.mHash unchanged;
					// a missing "data" or "mhash" key lands in the JSONException branch instead.
					if (m.length() > 0) {
						mHash = m;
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
		
	}
	
	// 年龄选择
	public void btnRegAgeClick(View v) {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Starts the wheel at the date in the age label when that text is a valid "yyyy-MM-dd"
		// date, and otherwise at the current date.
		if (JudgeDate.isDate(tvRegister_age.getText().toString(), "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(tvRegister_age.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		year1 = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so "2000-03-15" gives year1 2000, month1 2 and day1 15.
		month1 = calendar.get(Calendar.MONTH);
		day1 = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year1, month1, day1);
		MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("选择年龄")
				.setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the chosen year feeds the label; the full date is read back from wheelMain
				// in validate().
				tvRegister_age.setText(StringUtils.showAge(wheelMain.getYear())+"岁");
			}
		});
		dialog.show();
	}

    // 验证提交的内容
    public boolean validate() {
        // Checks run in order and stop at the first failure: password present, password at least 6
        // characters, nickname present, age, then gender.
        boolean valid = false;
        
        if(StringUtils.isNull(etPassword)){
            showLongToast("请输入密码");
            etPassword.requestFocus();
        } else if (etPassword.getText().length() < 6) {
        	showLongToast("输入密码必须大于5位");
		}else if (StringUtils.isNull(etName)) {
            showLongToast("请输入用户名");
            etName.requestFocus();
        }else{
    		try {
    			// If the age dialog was never opened, wheelMain is still null; the resulting
    			// exception is caught below and mTime falls back to "1995-12-10".
    			mTime = wheelMain.getTime();
    			if (StringUtils.isEmpty(mTime)) {
    				showLongToast("请选择年龄");
    				tvRegister_age.requestFocus();
    				return valid;
    			}
    		} catch (Exception e) {
    			mTime = "1995-12-10";
    			e.printStackTrace();
    		}
    		// getCheckedRadioButtonId returns -1 when no button is checked, so a negative id means
    		// no gender was chosen.
    		if (rgGender.getCheckedRadioButtonId()<0) {
    			showLongToast("请选择性别");
			}else{
	        	valid = true;
			}
        }

        return valid;
    }

    public void btnregisterClick(View v)
    {
    	
    	//获取设备信息
    	  TelephonyManager phoneMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
          String  szImei = phoneMgr.getDeviceId();
          String brand=Build.BRAND;
          String phoneModel = Build.MODEL;
          // Spaces become underscores in the brand and hyphens in the model, so brand "Acme
          // Phones" with model "X 10" gives "Acme_Phones_X-10".
          String newtype=brand.replaceAll(" ", "_")+"_"+phoneModel.replaceAll(" ", "-");
          int channel = 0;
          try  
          {  
              ApplicationInfo appInfo=getPackageManager().getApplicationInfo(getPackageName(),  
                      PackageManager.GET_META_DATA);  
              // Stays 0 when the package lookup fails; a lookup that succeeds but has no meta-data
              // is not caught here.
              channel=appInfo.metaData.getInt("UMENG_CHANNEL");  
          } 
          catch (PackageManager.NameNotFoundException e)
          {  
              e.printStackTrace();  
          }  

        
      
        // Device details are gathered before validation, so they are read even when validation
        // fails and nothing is sent.
        if (validate()) {
			CallWebApi wApi = new CallWebApi(mApplication, "user", "registerGold");
			AjaxParams params = new AjaxParams();
			wApi.putParams("mobile", mPhone);
			wApi.putParams("code", mCode);
			wApi.putParams("nickname", etName.getText().toString());
			// Password and ime go into the POST body through params, while every other field goes
			// through wApi into the request URL.
			params.put("password", etPassword.getText().toString());
			wApi.putParams("birth",mTime);
			wApi.putParams("sex", mSex+"");
			// Sends whatever MainApplication.mHash holds at this moment, which depends on whether
			// the getMhash request has already completed.
			wApi.putParams("hash", MainApplication.mHash+"");
			wApi.putParams("type", newtype+"");
			params.put("ime", szImei+"");
			wApi.putParams("channel", channel+"");
			wApi.putParams("lat", mApplication.mLatitude+"");
			wApi.putParams("lng", mApplication.mLongitude+"");
			wApi.putParams("address", MainApplication.mAddress+"");
			wApi.putParams("city", MainApplication.mCity+"");
			wApi.putParams("province", MainApplication.mProvince+"");
			wApi.putParams("package", getPackageName());
			wApi.putParams("recommend", mApplication.RecommendID());
			wApi.putParams("versionName", UpdateManager.getVersionname(this));
			wApi.putParams("versionCode", UpdateManager.getVersionCode(this)+"");
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.post(callUrl, params, new PostRegUserAjaxBack());
		}
    	
    }
    
    public void btnbackClick(View v) {
    	defaultFinish();
    }
    
    public class PostRegUserAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("注册中..");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null && !"".equals(json)) {
				try {
					JSONObject jSon = new JSONObject(json.toString());
					Boolean status = jSon.getBoolean("status");
					if (status) {
						JSONObject resultobject = jSon.getJSONObject("data");
						JSONObject signresultobject = jSon.getJSONObject("sign");
						String nickname = resultobject.getString("nickname");
			            String uid = resultobject.getString("uid");
			            String avatar = resultobject.getString("avatar");
						String password = resultobject.getString("password");
						// Replaces the hash from getMhash with the one the server returns for the
						// new account.
						MainApplication.mHash = resultobject.getString("hash");
						int gold = resultobject.getInt("gold");
						int silver = resultobject.getInt("silver");
						MainApplication.mGold = gold;
						MainApplication.mSilver = silver;
						MainApplication.mIntegral = resultobject.getInt("credit");
						MainApplication.mSendBroadGold = resultobject.getInt("sendbroadgold");
						MainApplication.mSendBroadSilver = resultobject.getInt("sendbroadsilver");	
						MainApplication.mShare = resultobject.getString("sharemsg");
						MainApplication.mUid = resultobject.getString("uid");
						int Isliaotian=0;
						
				        regs= dbDataOperation.getReg();
				        // Updates the existing local Reg record when getReg returns one, and
				        // inserts a new one when it returns null.
				        if (regs!=null) {	        
				        	dbDataOperation.updateReg(1, 1, 1, uid, nickname, password, avatar, 0, mSex, 99, 99, 99, 99, 99, Isliaotian, mPhone, 1, null);
				        }else{
				        	dbDataOperation.insertToReg(1, 1, uid, nickname, password, avatar, 0, mSex, 1, 1,1,0,23,Isliaotian , mPhone,1,null);
				        }
						
						String t1 = signresultobject.getString("1");
			            String t2 = signresultobject.getString("2");
			            String t3 = signresultobject.getString("3");
			            String t4 = signresultobject.getString("4");
			            String t5 = signresultobject.getString("5");
			            String sign_day = jSon.getString("sign_day");
			            String daysilver="";
			            // Picks the reward value for the current sign-in day; sign_day "3" selects
			            // t3, and any value other than "1" to "5" leaves daysilver empty.
			            if(sign_day.equals("1")){
			            	daysilver=t1;
			            }else if(sign_day.equals("2")){
			            	daysilver=t2;
			            }else if(sign_day.equals("3")){
			            	daysilver=t3;
			            }else if(sign_day.equals("4")){
			            	daysilver=t4;
			            }else if(sign_day.equals("5")){
			            	daysilver=t5;
			            }	
			            Bundle meBundle = new Bundle();
			            // Tab 3 and the five reward values are passed to MainActivity as extras
			            // alongside sign_day and daysilver.
			            meBundle.putInt("Tab", 3);
						meBundle.putString("t1", t1+"");
						meBundle.putString("t2", t2+"");
						meBundle.putString("t3", t3+"");
						meBundle.putString("t4", t4+"");
						meBundle.putString("t5", t5+"");
						meBundle.putString("sign_day", sign_day+"");
						meBundle.putString("daysilver", daysilver+"");
						startActivity(MainActivity.class, meBundle);
						defaultFinish();
					} else {
						// 提示错误
						showLongToast(jSon.getString("error"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					showLongToast("json数据异常");
				}
			} else {
				// 异常
				showLongToast("json数据数据为空");
			}
			// Runs after every outcome above, including a server error or a JSON exception,
			// because those are handled inside this method.
			dismissLoadingDialog();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mIsChange = true;
		// The notice that gender cannot be changed after registration is shown only on the first
		// selection change for this activity instance.
		if (!mIsGenderAlert) {
			mIsGenderAlert = true;
			MyAlertDialog dialog = new MyAlertDialog(this)
					.builder().setTitle("提示")
					.setMsg("注册成功后性别将不可更改");
			dialog.setPositiveButton("确定",
					new View.OnClickListener() {

						@Override
						public void onClick(
								View v) {
						}
					});
			dialog.show();
		}

		switch (checkedId)
		{
			case R.id.radioMale:
				// Updates mSex to match the selected button: 1 for the male button, 2 for the
				// female button, and unchanged for any other id.
				rbMale.setChecked(true);
				mSex = 1;
				break;
			case R.id.radioFemale:
				rbFemale.setChecked(true);
				mSex = 2;
				break;
			default:
				break;
		}
	}
}
