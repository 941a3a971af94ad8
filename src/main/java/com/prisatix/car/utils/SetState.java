package com.prisatix.car.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar in the colour of the screen's title bar (Android 5 and later).
 */
public class SetState {
	/**
	 * By index: 0 the app's own screens, 1 the "mine" tab, 2 drivers and jobs, 3 used cars,
	 * 4 transport, 5 rescue, 6 shops and navigation.
	 */
	private static final int[] COLORS = { 0xFF1E88E5, 0xFFFB8C00, 0xFF00897B, 0xFF3949AB,
			0xFF43A047, 0xFFE53935, 0xFF6D4C41 };

	public static void setTranslucentStatus(Activity activity) {
		setTranslucentStatus(activity, 0);
	}

	public static void setTranslucentStatus(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(COLORS[color]);
		}
	}
}
