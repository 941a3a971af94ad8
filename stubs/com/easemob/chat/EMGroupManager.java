// Stands in for com.easemob.chat.EMGroupManager of the Easemob chat SDK (not served).
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** This stand-in has no groups, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
