package com.easemob.chatuidemo;

import java.util.Map;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.parse.UserProfileManager;

/** The app's chat helper (APPCont.hxSDKHelper): contacts in memory and the user's chat profile. */
public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList;
	private UserProfileManager userProManager;

	@Override
	public boolean onInit(Context context) {
		userProManager = new UserProfileManager(context);
		return super.onInit(context);
	}

	/** Signs out of chat, dropping the saved password and the contacts; callback may be null. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setPassword(null);
		setContactList(null);
		EMChatManager.getInstance().logout(callback);
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public UserProfileManager getUserProfileManager() {
		return userProManager;
	}
}
