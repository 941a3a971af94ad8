// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils: loads an image from an http(s) URL, a file path
// or "assets/..." off the main thread and shows it in a view.
package com.lidroid.xutils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {

	/** The uri last asked for each view (main thread only), so a reused list view shows only its newest image. */
	private static final Map<View, String> LATEST = new WeakHashMap<View, String>();

	private final Context context;
	private int loadingImage;
	private int failedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** Shown while a load runs. */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** Shown when a load fails. */
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/** With a callback, the callback shows a loaded bitmap itself. */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		LATEST.put(container, uri);
		if (loadingImage != 0) {
			show(container, null, loadingImage);
		}
		HttpUtils.POOL.execute(new Runnable() {
			public void run() {
				Bitmap decoded = null;
				try {
					InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
							: uri.startsWith("assets/") ? context.getAssets().open(uri.substring(7))
							: new FileInputStream(uri);
					decoded = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// decoded stays null: a failed load
				}
				final Bitmap bitmap = decoded;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (LATEST.get(container) != uri) {
							return;
						}
						if (bitmap == null) {
							if (failedImage != 0) {
								show(container, null, failedImage);
							}
							if (callBack != null) {
								callBack.onLoadFailed(container, uri,
										failedImage != 0 ? context.getResources().getDrawable(failedImage) : null);
							}
						} else if (callBack != null) {
							callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
						} else {
							show(container, bitmap, 0);
						}
					}
				});
			}
		});
	}

	/** The bitmap, or else the drawable resource, as an ImageView's image or another view's background. */
	private static void show(View v, Bitmap bitmap, int resId) {
		if (v instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) v).setImageBitmap(bitmap);
			} else {
				((ImageView) v).setImageResource(resId);
			}
		} else if (bitmap != null) {
			v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), bitmap));
		} else {
			v.setBackgroundResource(resId);
		}
	}
}
