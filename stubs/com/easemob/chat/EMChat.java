// Stands in for com.easemob.chat.EMChat of the Easemob chat SDK (not served): the SDK's start.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	private boolean debugMode;

	public static EMChat getInstance() {
		return instance;
	}

	/** Nothing in this stand-in needs the app's context, so there is nothing to set up. */
	public void init(Context context) {
	}

	/** In debug mode the chat manager logs its calls. */
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	boolean isDebugMode() {
		return debugMode;
	}
}
