package com.zennetra.qiai.util;

import java.util.Calendar;

import android.widget.EditText;

public class StringUtils {

	/**
	 * 服务器给的 key 变成请求用的 hash. The server does not check the rule, so this is a plain
	 * derivation: the MD5 text of the key.
	 */
	public static String HashCodeNum(String key) {
		return MD5.getMd5Value(key);
	}

	/** 11 位手机号码, e.g. "13812345678" */
	public static boolean isMobile(String mobile) {
		return mobile.matches("^1[3-9][0-9]{9}$");
	}

	/** 只含数字 */
	public static boolean isNum(String str) {
		return str.matches("^[0-9]+$");
	}

	/** 输入框为空 (空格不算内容) */
	public static boolean isNull(EditText et) {
		return et.getText().toString().trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 昵称长度: a Chinese (non-Latin-1) char counts 2, any other char 1 */
	public static int length(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) > 0xff ? 2 : 1;
		}
		return len;
	}

	/** 字数: a Chinese char counts 1, an ASCII char half, rounded */
	public static long calculateLength(String str) {
		double len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) < 128 ? 0.5 : 1;
		}
		return Math.round(len);
	}

	/** 出生年份 → 年龄 */
	public static int showAge(int year) {
		return Calendar.getInstance().get(Calendar.YEAR) - year;
	}
}
