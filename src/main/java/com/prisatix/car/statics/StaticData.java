package com.prisatix.car.statics;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.prisatix.car.view.DilongCustom;

/**
 * 全局数据: the server address, the logged-in member, the located and chosen city, and the
 * loading dialog and toast that every screen shows.
 */
public class StaticData {
	/** The app's server; the setting "server.address" (a JVM system property) points it elsewhere. */
	public static String SERVER_ADDRESS = System.getProperty("server.address", "http://127.0.0.1:8090");

	/** The member: "" while logged out. */
	public static String memberid = "";
	public static String loginusername = "";
	public static String shopid = "";
	public static boolean isshopid;
	public static boolean shopisexamine;
	public static boolean shopisdel;
	/** Real-name state: 0 not verified, 1 verified, 2 under review. */
	public static int isauthentic;
	public static boolean isConflict;
	/** The push client id. */
	public static String clientid = "";
	/** The result of a WeChat payment: 1 reload, 2 failed. */
	public static int payfinish;

	/** The located position and the chosen area. */
	public static Double lat;
	public static Double lng;
	public static String locationaddress = "";
	public static String ycdistrict = "";
	public static String provincial = "";
	/** null until the first location fix or a pick fills it. */
	public static String city;
	public static String district = "";
	/** The level the area picker stops at (1 province, 2 city, 3 district). */
	public static int citylevel;
	public static boolean isfinishcity;

	private static Dialog dialog;

	public static void ShowDialog(Context context, String msg) {
		DissDialog();
		dialog = DilongCustom.createLoadingDialog(context, msg);
		dialog.show();
	}

	public static void DissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static void Settoast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
