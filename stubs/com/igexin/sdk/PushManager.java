// Stand-in for the Getui push SDK's PushManager (outside SDK no registry serves): remembers the
// context it was initialised with; no push service is reached.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();
	private Context context;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context;
	}
}
