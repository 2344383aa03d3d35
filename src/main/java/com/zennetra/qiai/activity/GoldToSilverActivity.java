/*
 * Converts gold to silver. The current balances come from static fields on MainApplication, and
 * the amount is typed or stepped into buy_num. btnsaveClick sends the amount to the
 * misc.n/gold2silver endpoint. On success, the returned balances are written back into
 * MainApplication, shown again, and announced with an "ME_GOLDSLIVERRECEIVED_ACTION" broadcast so
 * other parts of the app can refresh.
 */
package com.zennetra.qiai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts gold to silver. The plus and minus buttons change the amount by STEP.
 */
public class GoldToSilverActivity extends BaseActivity {

	private String mUid;
	
	@ViewInject(id = R.id.tv_gold)
	TextView tv_gold;

	@ViewInject(id = R.id.tv_silver)
	TextView tv_silver;

	@ViewInject(id = R.id.buy_num)
	EditText buy_num;

	@ViewInject(id = R.id.money_txt)
	TextView money_txt;

	/**
	 * afinal's ViewInject binds the tap to the method named in click, so renaming btnminusClick,
	 * btnplusClick or btnsaveClick also needs this string changed.
	 */
	@ViewInject(click = "btnminusClick", id = R.id.buy_minus)
	ImageView buy_minus;

	@ViewInject(click = "btnplusClick", id = R.id.buy_plus)
	ImageView buy_plus;

	@ViewInject(click = "btnsaveClick", id = R.id.buy_button)
	Button buy_button;

	/**
	 * Step size for the plus and minus buttons.
	 */
	private int STEP = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goldtosilver);

		mApplication.addActivity(GoldToSilverActivity.this);
		
		mUid = mApplication.UserID();
		tv_gold.setText(String.valueOf(MainApplication.mGold));
		tv_silver.setText(String.valueOf(MainApplication.mSilver));
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/** The count in buy_num; empty or non-numeric text counts as 10, the field's starting value. */
	private int buyNum() {
		try {
			return Integer.parseInt(buy_num.getText().toString());
		} catch (NumberFormatException e) {
			return 10;
		}
	}

    /**
     * Needs at least 10 gold. Empty or non-numeric text in buy_num counts as 10. At exactly 10 the
     * value stays 10; otherwise it drops by 10, for example 30 to 20.
     */
    public void btnminusClick(View v) {
		
		if ( MainApplication.mGold < 10 ) {
			showShortToast("您的金币不足！");
		} else {
			int num = buyNum();
			if (num == 10) {
				buy_num.setText(String.valueOf(10));
			} else {
				num = num - STEP;
				buy_num.setText(String.valueOf(num));
			}
			money_txt.setText("");
		}
	}

	/**
	 * Needs at least 10 gold. It adds STEP until the value reaches the gold balance, then clamps
	 * to it. For example, with 100 gold, 90 becomes 100 and further taps leave it at 100.
	 */
	public void btnplusClick(View v) {
		if ( MainApplication.mGold < 10 ) {
			showShortToast("您的金币不足！");
		} else {
			int num = buyNum();
			
			if (num >= MainApplication.mGold) {
				buy_num.setText(String.valueOf(MainApplication.mGold));
			} else {
				num = num + STEP;
				buy_num.setText(String.valueOf(num));
			}
		}
	}
    
    
	/**
	 * Sends nothing when the field is empty. Otherwise it sends the field text as typed rather
	 * than the value from buyNum.
	 */
	public void btnsaveClick(View v) {
		if (!buy_num.getText().toString().equals("")) {
			CallWebApi wApi = new CallWebApi(mApplication, "misc.n", "gold2silver");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			wApi.putParams("num", buy_num.getText().toString());
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
		}
	}
	
	
	public void btnbackClick(View v) {
		defaultFinish();
	}
	
	
	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);

			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
				return;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean isreturn = jsonObject.getBoolean("status");

					// On success, the server's gold and silver totals replace the cached balances.
					// A response missing either key throws and shows the data-error toast instead.
					if (isreturn) {
						showLongToast("转换成功");
						int gold = jsonObject.getInt("gold");
						int silver = jsonObject.getInt("silver");
						MainApplication.mGold = gold;
						MainApplication.mSilver = silver;						
						tv_gold.setText(String.valueOf(MainApplication.mGold));
						tv_silver.setText(String.valueOf(MainApplication.mSilver));
						 
						// The broadcast goes out through the application context, after the static
						// balances have been updated, so receivers read the new values.
						Intent intent = new Intent ("ME_GOLDSLIVERRECEIVED_ACTION");
						BaseActivity.mApplication.sendBroadcast(intent);
				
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
			showLoadingDialog("转换中...");
		}
	}

	/**
	 * The Baidu StatService onResume and onPause calls are paired so page-visit time is recorded
	 * for this screen.
	 */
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

}
