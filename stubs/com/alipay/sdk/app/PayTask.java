// Stands in for com.alipay.sdk.app.PayTask of the Alipay SDK (not served): the payment call.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/**
	 * Pays orderInfo. No payment service stands behind this stand-in, so every order ends unpaid:
	 * 6001, the user left without paying. Call it off the UI thread.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
