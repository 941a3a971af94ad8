package com.prisatix.car.utils;

/**
 * The rule for a mainland mobile number.
 */
public class isMobile {
	/**
	 * Eleven digits, the first 1 and the second 3 to 9.
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
