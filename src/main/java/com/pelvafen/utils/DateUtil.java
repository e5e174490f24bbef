/*
 * Converts between dates and strings. Each call makes a new SimpleDateFormat with the China
 * locale, so concurrent calls share no formatter state.
 */
package com.pelvafen.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和字符串转换
 */
public class DateUtil {

	/**
	 * 按pattern解析，格式不对返回null
	 */
	public static Date strToDate(String str, String pattern) {
		try {
			// Only ParseException is caught. A null str or an invalid pattern still throws.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前时间按pattern格式化
	 */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
