/*
 * Collects a nickname and registers a new account in two network steps. btnClick checks the name
 * and calls init, which requests a hash key. GetMhashAjaxBack stores that key on the shared
 * mApplication object and then calls post, which sends the registration with device, location and
 * version data. PostRegAjaxBack copies the returned account values onto mApplication, writes the
 * user into the local Reg table, and opens MainActivity with the sign-in reward values before
 * finishing. Sex and age come from the launching intent and are used throughout the flow.
 */
package com.zennetra.qiai.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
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

public class RegisterNameActivity extends BaseActivity{

	@ViewInject(id=R.id.Reg_Name_input)
	EditText Reg_Name_input;
	@ViewInject(id=R.id.Reg_recommend_input)
	EditText Reg_recommend_input;
	
	/**
	 * The click attribute names the method run on tap, so renaming btnClick or btnbackClick means
	 * changing these annotations too.
	 */
	@ViewInject(id=R.id.Reg_back_button,click="btnbackClick")
    Button Reg_back_button;
    @ViewInject(id=R.id.Reg_Name_button,click="btnClick")
    Button Reg_Name_button;
    @ViewInject(id=R.id.recommend_fragment_title)
    TextView recommend_fragment_title;
	/**
	 * Filled in onCreate from the intent. mAge is sent as the birth parameter, and mSex goes both
	 * into the request and into the local Reg row.
	 */
	private int mAge;
	private int mSex;

	private boolean ifAutoLogin;
	private boolean ifSavePass;
	private String mUname;
	private String mHash;
	/**
	 * Holds the local Reg lookup result; only whether it is null decides between update and
	 * insert.
	 */
	private ArrayList<Reg> regs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_1);
		// Defaults apply when the caller passes no extras: sex 1, age 24.
		mSex=this.getIntent().getIntExtra("sex", 1);
		mAge=this.getIntent().getIntExtra("age", 24);
		initViews();
		initEvents();
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * 网络处理区 begin
     */
	protected void init() {
    	// The key request goes out only when a network is available. post is called from
    	// GetMhashAjaxBack rather than here, so registration never starts without a fresh key.
    	if(!Tools.checkNetworkInfo(this)){
    		showShortToast("未检测到可用网络，请检查网络设置！");
    	}else{
            CallWebApi wApi = new CallWebApi(mApplication,"user","getMhash");
            String callUrl=wApi.buildGetCallUrl();
            mApplication.fh.get(callUrl, new GetMhashAjaxBack());
    	}
	}
	
	/**
	 * Most fields go into the URL through wApi, but ime alone goes into the params body given to
	 * fh.post. Each value is joined to an empty string, so a null such as an absent line number is
	 * sent as the text null.
	 */
	protected void post(int sex) {
		
		if(!Tools.checkNetworkInfo(this)){
    		showShortToast("未检测到可用网络，请检查网络设置！");
    	}else{
    		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
            String szImei = TelephonyMgr.getDeviceId(); 
            String phoneId=TelephonyMgr.getLine1Number();
            String brand=Build.BRAND; 
            String model= Build.MODEL;
            String newbrand=brand.replaceAll(" ", "_");
            String newmodel=model.replaceAll(" ", "-");
            // For example, brand "Ab Cd" and model "X 2" give Ab_Cd_X-2.
            String newtype=newbrand+"_"+newmodel;
            int channel=0;
            // channel stays 0 if the package lookup throws NameNotFoundException.
            try {
				ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				channel = appInfo.metaData.getInt("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
            CallWebApi wApi = new CallWebApi(mApplication,"user","registerNew");
            AjaxParams params = new AjaxParams();
            // GetMhashAjaxBack sets mApplication.mHash just before it calls this method.
            wApi.putParams("hash", ""+mApplication.mHash);
            wApi.putParams("sex", ""+sex);
            wApi.putParams("mobile", ""+phoneId);
            wApi.putParams("type", ""+newtype);
            wApi.putParams("nickname", ""+Reg_Name_input.getText().toString().trim());
            wApi.putParams("birth", ""+mAge );
            params.put("ime", ""+szImei);
            wApi.putParams("channel", ""+channel);
            wApi.putParams("lat", ""+mApplication.mLatitude);
            wApi.putParams("lng", ""+mApplication.mLongitude);
            wApi.putParams("address", ""+mApplication.mAddress);
            wApi.putParams("city", ""+mApplication.mCity);
            wApi.putParams("province", ""+mApplication.mProvince);
            wApi.putParams("package", this.getPackageName());
            wApi.putParams("versionName", UpdateManager.getVersionname(this));
            wApi.putParams("versionCode", UpdateManager.getVersionCode(this)+"");
            String callUrl=wApi.buildGetCallUrl();
            mApplication.fh.post(callUrl, params, new PostRegAjaxBack());
    	}
		
	}

	protected void initViews() {
	}

	protected void initEvents() {
	}

    /**
     * 网络回调结构 begin
     */
    
    private class GetMhashAjaxBack extends AjaxCallBack {

        @Override
        public void onLoading(long count, long current) {
            
        }
        //成功
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            String json = t.toString();
            if (json!=null){
                try {
                	// Expects data.mhash. An empty value shows a toast and stops here, while a
                	// missing field or bad JSON goes to the catch.
                	JSONObject rootObject=new JSONObject(json.toString());
                	JSONObject dataObject=rootObject.getJSONObject("data");	
                	String m=dataObject.getString("mhash");
                	if(m.length()>0){
                		mHash=m;
                    	// mHash keeps the raw key, but the application-wide value is the
                    	// HashCodeNum form, and post sends that form.
                    	mApplication.mHash=StringUtils.HashCodeNum(mHash);
                    	// Chains straight into registration, using the sex from the intent.
                    	post(mSex);
                	}
                	else{
                		showLongToast("获取key失败");
                	}
                	
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("Hash数据错误");
                    return;
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // A failed key request ends the flow, and no registration call is made.
            showLongToast("获取key连接失败");
        }

        @Override
        public void onStart() {
        	
        }
    }

    
    private class PostRegAjaxBack extends AjaxCallBack {
    	
        @Override
        public void onLoading(long count, long current) {
            
        }
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            // Hides the dialog opened in onStart before parsing, so the later failure branches
            // only show a toast.
            dismissLoadingDialog();
            String json = t.toString();
            if (json==null|| json.equals("")){
                showShortToast("注册失败");
                dismissLoadingDialog();
                return; 
            }

            try {
            	JSONObject jsonObject=new JSONObject(json.toString());
            	// status false carries an error text to show. status true carries data and sign
            	// objects, with sign_day at the top level.
            	if(jsonObject.getBoolean("status")){
            		JSONObject resultobject=jsonObject.getJSONObject("data");
            		JSONObject signresultobject=jsonObject.getJSONObject("sign");
            		String nickname=resultobject.getString("nickname");
            		String uid=resultobject.getString("uid");
            		String avatar=resultobject.getString("avatar");
            		String password=resultobject.getString("password");
            		// The hash returned by the server replaces the one derived from mhash, and the
            		// coin and credit balances are stored alongside it.
            		mApplication.mHash=resultobject.getString("hash");
            		int gold=resultobject.getInt("gold");
            		int silver=resultobject.getInt("silver");
            		mApplication.mGold=gold;
            		mApplication.mSilver=silver;
            		mApplication.mIntegral=resultobject.getInt("credit");
            		mApplication.mSendBroadGold=resultobject.getInt("sendbroadgold");
            		mApplication.mSendBroadSilver=resultobject.getInt("sendbroadsilver");
            		mApplication.mShare=resultobject.getString("sharemsg");
            		mApplication.mUid=resultobject.getString("uid");
            		int Isliaotian=0;
                    //数据库操作  begin
        	    	regs=dbDataOperation.getReg();
        	    	if(regs!=null){
        	    		dbDataOperation.updateReg(1, 1, 1, uid, nickname, password, avatar, 0, mSex, 99, 99, 99, 99, 99, Isliaotian, null, 3, null);
        			
        	    	}else{
        	    		dbDataOperation.insertToReg(1, 1, uid, nickname, password, avatar, 0, mSex, 1, 1, 1, 0, 23, Isliaotian, null, 3, null);
      				 
        	    	}	
	            	//数据库操作  end
            		//设置签到参数
            		String t1=signresultobject.getString("1");
            		String t2=signresultobject.getString("2");
            		String t3=signresultobject.getString("3");
            		String t4=signresultobject.getString("4");
            		String t5=signresultobject.getString("5");
            		// sign_day picks the matching reward from keys 1 to 5; for example, "3" makes
            		// daysilver equal t3. Any other value leaves it empty.
            		String sign_day=jsonObject.getString("sign_day");
            		String daysilver="";
            		if(sign_day.equals("1"))
            			daysilver=t1;
            		else if(sign_day.equals("2"))
            			daysilver=t2;
            		else if(sign_day.equals("3"))
            			daysilver=t3;
            		else if(sign_day.equals("4"))
            			daysilver=t4;
            		else if(sign_day.equals("5"))
            			daysilver=t5;
            		//设置参数及跳转
            		Bundle bundle=new Bundle();
                    // MainActivity receives tab 3 and the reward values, and this screen is then
                    // finished.
                    bundle.putInt("Tab", 3);
                    bundle.putString("t1", t1);
                    bundle.putString("t2", t2);
                    bundle.putString("t3", t3);
                    bundle.putString("t4", t4);
                    bundle.putString("t5", t5);
                    bundle.putString("sign_day", sign_day);
                    bundle.putString("daysilver", daysilver);
            		startActivity(MainActivity.class, bundle);
        			defaultFinish();
            	}else{            		
            		showLongToast(jsonObject.getString("error"));	
            		dismissLoadingDialog();
            	}
            } catch (JSONException e) {
                // A parse failure only logs; the dialog is already closed and the user stays on
                // this screen.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showShortToast("注册连接失败,请重试");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {
            // Shown when the request starts and dismissed in both onSuccess and onFailure.
            showLoadingDialog("注册中...");
        }
    }

	/**
	 * 网络回调结构 end
	 */
	
	/**
	 * 功能函数 begin
	 */
    public void btnClick(View v) {
    	// The name must be non-empty, with a StringUtils.length from 4 to 14, before init starts
    	// the key request. Each failure shows a toast and returns focus to the field.
    	String name=Reg_Name_input.getText().toString().trim();
 		if (StringUtils.isNull(Reg_Name_input)) {
 			showShortToast("请填写昵称！");
 			Reg_Name_input.requestFocus();
     	} else if (StringUtils.length(name) < 4) {
     		showShortToast("昵称长度太短！");
     		Reg_Name_input.requestFocus();
     	} else if (StringUtils.length(name) > 14) {
     		showShortToast("昵称长度太长！");
     		Reg_Name_input.requestFocus();
     	}
     	else{
     		init();
     	}
	}

	public void btnbackClick(View v){
		defaultFinish();
	}
	
	/**
	 * 功能函数 end
	 */
}
