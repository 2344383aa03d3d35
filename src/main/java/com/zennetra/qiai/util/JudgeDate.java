package com.zennetra.qiai.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/** true when the whole text is a valid date in the given format */
	public static boolean isDate(String date, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		df.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return df.parse(date, pos) != null && pos.getIndex() == date.length();
	}
}
