// Stand-in for ShareSDK's ShareSDK class (outside SDK no registry serves): remembers the context it
// was initialised with; no sharing platform is reached.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context appContext) {
		context = appContext;
	}
}
