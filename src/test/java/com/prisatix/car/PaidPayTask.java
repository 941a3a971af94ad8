package com.prisatix.car;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test only: the billing stand-in answering paid. Use it on the test that needs a paid order with
 * {@code @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")}.
 */
@Implements(PayTask.class)
public class PaidPayTask {
	/** Every payment goes through: 9000, with the order string handed back as the result. */
	@Implementation
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={9000};result={" + orderInfo + "};memo={}";
	}
}
