/*
 * Converts dp sizes to pixels and reports the screen width.
 */
package com.prisatix.car.utils;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class ScreenSize {
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds: 15 dp at density 1.5 is 22.5, which becomes 23.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getwidthsize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
