/*
 * Formats dates with a new SimpleDateFormat on every call, so no formatter is shared between
 * threads.
 */
package com.dortazo.wxhf.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文本。
 */
public class TimeUtil {

	/** 今天起第 offset 天：type 0 为 "MM月dd日"（显示用），否则为 "yyyy-MM-dd" */
	public static String getday(int offset, int type) {
		Calendar calendar = Calendar.getInstance();
		// Calendar carries over into the next month or year, so offset 1 on a month's last day
		// gives the first of the next month; negative offsets go back.
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		String pattern = type == 0 ? "MM月dd日" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String getNowTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}
}
