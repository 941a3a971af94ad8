package com.prisatix.car.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Choices for the date pickers.
 */
public class GetDate {
	/**
	 * The seven days from today on, as "yyyy-MM-dd".
	 */
	public static String[] getdata() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		String[] dates = new String[7];
		for (int i = 0; i < dates.length; i++) {
			dates[i] = format.format(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/**
	 * The licence years from this year back over twenty years, as "2016年"; the picker appends
	 * the month.
	 */
	public static String[] getyesrdata() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = new String[20];
		for (int i = 0; i < years.length; i++) {
			years[i] = (year - i) + "年";
		}
		return years;
	}
}
