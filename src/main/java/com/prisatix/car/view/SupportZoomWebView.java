package com.prisatix.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView that the user can zoom with two fingers.
 */
public class SupportZoomWebView extends WebView {
	public SupportZoomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initZoom();
	}

	private void initZoom() {
		WebSettings settings = getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Pinching zooms; the +/- buttons stay hidden.
		settings.setDisplayZoomControls(false);
	}
}
