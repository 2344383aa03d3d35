package com.zennetra.qiai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 服务器时间 → Date. Accepts a unix timestamp in seconds ("1700000000") or
	 * "yyyy-MM-dd HH:mm:ss"; null when it is neither.
	 */
	public static Date stringToDate(String time) {
		if (time == null) {
			return null;
		}
		if (time.matches("^[0-9]+$")) {
			return new Date(Long.parseLong(time) * 1000);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 多久以前: from start to end, e.g. "刚刚", "5分钟前", "3小时前", "2天前", else the date */
	public static String twoDateDistance1(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return "";
		}
		long minutes = (endDate.getTime() - startDate.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / (60 * 24) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(startDate);
	}

	/** 服务器时间 → "yyyy-MM-dd HH:mm" (the text as given when it cannot be read) */
	public static String stringToDate1(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 服务器时间 → "MM-dd HH:mm" (the text as given when it cannot be read) */
	public static String stringToDate2(String time) {
		return format(time, "MM-dd HH:mm");
	}

	/** 当前时间戳, seconds */
	public static String getTimechuo() {
		return System.currentTimeMillis() / 1000 + "";
	}

	private static String format(String time, String pattern) {
		Date date = stringToDate(time);
		return date == null ? time : new SimpleDateFormat(pattern).format(date);
	}
}
