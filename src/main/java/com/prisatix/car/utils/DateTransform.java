package com.prisatix.car.utils;

import com.prisatix.car.entity.DateEntity;

import java.text.ParseException;

/**
 * Countdown arithmetic for the flash sale on the home page.
 */
public class DateTransform {
	/**
	 * The time left from date (now, by the server's clock) until slot (the end of the running
	 * sale), both in the server's time form (DateUtil). Times that cannot be read give no time left.
	 */
	public static DateEntity GetRemainingTime(String slot, String date) {
		try {
			return GetDateEntity(DateUtil.parseStringToDate(slot).getTime()
					- DateUtil.parseStringToDate(date).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return new DateEntity();
		}
	}

	/**
	 * The whole length of a DateEntity in milliseconds, as CountDownTimer takes it.
	 */
	public static long GetSecond(DateEntity entity) {
		return ((entity.getHour() * 60 + entity.getMinute()) * 60 + entity.getSecond()) * 1000;
	}

	/**
	 * Splits milliseconds into hours, minutes (0 to 59) and seconds (0 to 59).
	 */
	public static DateEntity GetDateEntity(long millis) {
		long seconds = millis / 1000;
		DateEntity entity = new DateEntity();
		entity.setHour(seconds / 3600);
		entity.setMinute(seconds / 60 % 60);
		entity.setSecond(seconds % 60);
		return entity;
	}
}
