package com.prisatix.car.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/** The open screens: each pushes itself in onCreate and pops itself in onDestroy. */
public class ActivityManager {
	private static ActivityManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getActivityManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public void popAllActivity() {
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			activity.finish();
		}
	}
}
