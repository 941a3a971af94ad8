package com.prisatix.car.utils;

import java.math.BigDecimal;

/**
 * Compares money amounts given as text.
 */
public class MoneyUtil {
	/**
	 * True when the amount asked for is no more than the amount available.
	 */
	public static boolean moneyComp(String asked, String available) {
		return new BigDecimal(asked).compareTo(new BigDecimal(available)) <= 0;
	}
}
