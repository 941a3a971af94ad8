package com.prisatix.car.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads pictures scaled down for showing and uploading.
 */
public class PictureUtil {
	/**
	 * Decodes the picture at filePath halved as often as it stays at least 480 x 800 pixels (either
	 * way round). Returns null when the file is no picture.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (shortSide / (sampleSize * 2) >= 480 && longSide / (sampleSize * 2) >= 800) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
