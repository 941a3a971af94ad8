package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.chat.EMChat;

/**
 * Base of the app's chat helper: starts the chat SDK and keeps the chat (HX) account in
 * SharedPreferences.
 */
public abstract class HXSDKHelper {
	private static final String PREF_HXID = "hx_id";
	private static final String PREF_PWD = "hx_pwd";
	/** The helper whose onInit ran. */
	private static HXSDKHelper me;

	protected Context appContext;

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** Starts the chat SDK; from then on getInstance() returns this helper. */
	public boolean onInit(Context context) {
		appContext = context;
		EMChat.getInstance().init(context);
		me = this;
		return true;
	}

	public String getHXId() {
		return prefs().getString(PREF_HXID, null);
	}

	public void setHXId(String hxId) {
		prefs().edit().putString(PREF_HXID, hxId).commit();
	}

	public String getPassword() {
		return prefs().getString(PREF_PWD, null);
	}

	/** null removes the saved password. */
	public void setPassword(String password) {
		prefs().edit().putString(PREF_PWD, password).commit();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
