package com.zennetra.qiai.activity;

import android.os.Bundle;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;

/**
 * Login screen (plain form: the code of this version holds no login flow). Keeps the WeChat
 * login hand-off that WXEntryActivity writes.
 */
public class LoginActivity extends BaseActivity {
	public static String WX_CODE;
	public static boolean isWXLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
	}
}
