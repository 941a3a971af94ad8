package com.lidroid.xutils;

import java.util.concurrent.ThreadPoolExecutor;

/** Test access to the xUtils stand-in's request pool. */
public final class Requests {
	private Requests() {
	}

	/** True when no request or image load is running or waiting. */
	public static boolean idle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUtils.POOL;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}
}
