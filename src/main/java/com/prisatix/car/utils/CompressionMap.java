package com.prisatix.car.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a smaller JPEG copy of a picture for upload.
 */
public class CompressionMap {
	/**
	 * Scales the picture at srcPath down (see PictureUtil) and writes it as a JPEG of the given
	 * quality (0 to 100) to destPath. Returns false when the picture cannot be read or written.
	 */
	public static boolean writeCompressImage2File(String srcPath, String destPath, int quality) {
		Bitmap bitmap = PictureUtil.getSmallBitmap(srcPath);
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return written;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
