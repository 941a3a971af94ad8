package com.prisatix.car.utils;

import android.content.Context;
import android.content.Intent;

import com.prisatix.car.statics.StaticData;

/**
 * Shares the app's address as text through the system's share intent, aimed at one app; when that
 * app is not installed, the user picks where to share.
 */
public class SetShare {
	public static void Sharewx(Context context) {
		Share(context, "com.tencent.mm", null);
	}

	/** WeChat's own screen for posting to Moments. */
	public static void ShareWxMoments(Context context) {
		Share(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
	}

	public static void Shareqq(Context context) {
		Share(context, "com.tencent.mobileqq", null);
	}

	public static void Shareqqspace(Context context) {
		Share(context, "com.qzone", null);
	}

	public static void ShareSinaWeibo(Context context) {
		Share(context, "com.sina.weibo", null);
	}

	private static void Share(Context context, String packagename, String classname) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getApplicationInfo().loadLabel(context.getPackageManager())
				+ " " + StaticData.SERVER_ADDRESS);
		intent.setPackage(packagename);
		if (classname != null) {
			intent.setClassName(packagename, classname);
		}
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setPackage(null);
			intent.setComponent(null);
			intent = Intent.createChooser(intent, "分享到");
		}
		context.startActivity(intent);
	}
}
