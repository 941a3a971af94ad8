// Stand-in for the Getui push SDK's PushManager (outside SDK no registry serves): no push service is
// reached, so there is nothing to set up.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
