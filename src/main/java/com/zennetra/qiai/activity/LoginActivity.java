package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Login screen: plain form, the code of this version holds no login flow. Keeps the WeChat login
 * hand-off that WXEntryActivity writes.
 */
public class LoginActivity extends PlainActivity {
	public static String WX_CODE;
	public static boolean isWXLogin;
}
