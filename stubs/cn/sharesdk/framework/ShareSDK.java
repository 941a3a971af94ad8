// Stand-in for ShareSDK's ShareSDK class (outside SDK no registry serves): no sharing platform is
// reached, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context appContext) {
	}
}
