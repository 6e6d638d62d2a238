/*
 * Formats a Calendar for display: a pattern string formatted with the Chinese locale, and a
 * weekday name looked up from a fixed table.
 */
package com.dortazo.wxhf.busticket.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 按格式输出日期，如 "yyyy-MM-dd" 得 2014-05-20 */
	public static String getDayString(Calendar calendar, String pattern) {
		// A new formatter on each call means no formatter state is shared between callers.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/** 星期几，如 "星期二" */
	public static String getWeekDay(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// table. For example, Tuesday (3) gives index 2.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
