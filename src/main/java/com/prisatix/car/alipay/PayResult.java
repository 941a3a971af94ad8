package com.prisatix.car.alipay;

/**
 * An Alipay payment result, read from "resultStatus={..};result={..};memo={..}". resultStatus
 * "9000" is paid, "8000" waits for confirmation, anything else failed.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String field : rawResult.split(";")) {
			int open = field.indexOf("={");
			if (open < 0 || !field.endsWith("}")) {
				continue;
			}
			String key = field.substring(0, open);
			String value = field.substring(open + 2, field.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
