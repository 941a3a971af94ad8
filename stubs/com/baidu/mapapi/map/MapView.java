// Stand-in for the Baidu map SDK's MapView (outside SDK no registry serves): a renderer that keeps
// its BaiduMap's state and draws nothing. A tap on it is a tap on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	final BaiduMapOptions options;
	boolean resumed, destroyed;

	public MapView(Context context) {
		this(context, (AttributeSet) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.options = new BaiduMapOptions();
		check();
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		this.options = options;
		check();
	}

	private static void check() {
		if (!SDKInitializer.isInitialized()) {
			throw new IllegalStateException("SDKInitializer.initialize must be called before a MapView is made");
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		map.tap();
		return handled;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		destroyed = true;
	}
}
