/*
 * Application subclass that publishes itself and its context through static fields, holds the
 * shared activity registry, and forwards user name, password and logout calls to one static helper
 * created when the class loads. Because the platform runs this onCreate before any activity's
 * onCreate, activities can safely call getInstance().getActivityManager() from their own onCreate.
 */
package com.prisatix.car;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.prisatix.car.utils.ActivityManager;

public class APPCont extends Application {
	public static Context applicationContext;
	
	private static APPCont instance;
	//打开的activity控制
	private ActivityManager activityManager;
	
	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	public final String PREF_USERNAME = "username";
	
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		activityManager=ActivityManager.getActivityManager();
		//初始化环信SDK
		hxSDKHelper.onInit(applicationContext);
	}
	
	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static APPCont getInstance() {
		return instance;
	}
	
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}
	
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}
	
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(boolean isGCM,EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM,emCallBack);
	}
}
