package com.prisatix.car.utils;

import android.content.Context;

import java.io.File;

/**
 * The folder where the app keeps its photos, crops and upload files.
 */
public class SDPath {
	/**
	 * The app's folder on the SD card, or its internal files folder when no card is mounted.
	 */
	public static String getSDPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}
}
