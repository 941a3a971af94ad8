// Stand-in for the Baidu map SDK's SDKInitializer (outside SDK no registry serves): remembers that
// the SDK was set up; a MapView needs that first.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}

	/** For the map stand-in: true once initialize has run. */
	public static boolean isInitialized() {
		return context != null;
	}
}
