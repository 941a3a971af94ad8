package com.prisatix.car.utils;

/**
 * Tells the bank of a card from its issuer number (the first six digits).
 */
public class BankInfo {
	/** Issuer numbers followed by the bank that issues them. */
	private static final String[] BANKS = {
			"622202", "工商银行", "622208", "工商银行", "621226", "工商银行", "955880", "工商银行",
			"622848", "农业银行", "622845", "农业银行", "622846", "农业银行",
			"621700", "建设银行", "622700", "建设银行", "436742", "建设银行",
			"601382", "中国银行", "621661", "中国银行", "456351", "中国银行",
			"622588", "招商银行", "622575", "招商银行", "410062", "招商银行",
			"622262", "交通银行", "622260", "交通银行", "405512", "交通银行",
			"621799", "邮政储蓄银行", "622188", "邮政储蓄银行",
			"622909", "兴业银行" };

	/**
	 * Returns the bank of the card whose digits start at offset, or null when the issuer number
	 * is not known.
	 */
	public static String getNameOfBank(char[] num, int offset) {
		String bin = new String(num, offset, 6);
		for (int i = 0; i < BANKS.length; i += 2) {
			if (BANKS[i].equals(bin)) {
				return BANKS[i + 1];
			}
		}
		return null;
	}
}
