package com.prisatix.car;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test only: the device's media store ("media"), i.e. the gallery. Its pictures are files the tests
 * put there; a query answers their paths (the DATA column), one picture by its address or all.
 */
public class Gallery extends ContentProvider {
	private static final List<String> paths = new ArrayList<String>();

	/** Puts a new picture (a PNG file) into the gallery and returns its content address. */
	public static Uri add() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery" + paths.size() + ".png");
		picture(file);
		paths.add(file.getPath());
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1);
	}

	/** A picture written where the camera or the crop would write it. */
	public static void picture(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		String last = uri.getLastPathSegment();
		for (int i = 0; i < paths.size(); i++) {
			if (!last.matches("\\d+") || Integer.parseInt(last) == i) {
				c.addRow(new Object[] { paths.get(i) });
			}
		}
		return c;
	}

	/** A scan of a camera's file (the device's media scanner): the file stays where it is. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return new Bundle();
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
