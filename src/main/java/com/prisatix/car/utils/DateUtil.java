package com.prisatix.car.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's times ("yyyy/M/d H:mm:ss", or "yyyy-MM-dd HH:mm:ss") into dates and dates
 * into text.
 */
public class DateUtil {
	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date parseStringToDate(String date) throws ParseException {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date.replace('/', '-'));
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
