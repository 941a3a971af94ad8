package com.prisatix.car.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the screens of the area picker (SwitchCity, CityActivity, DistrictActivity) so that the
 * pick can close them all at once.
 */
public class AppApplication {
	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every kept screen. The list is emptied first, since each screen removes itself
	 * again in onDestroy.
	 */
	public static void clearActivity() {
		ArrayList<Activity> finishing = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : finishing) {
			activity.finish();
		}
	}
}
