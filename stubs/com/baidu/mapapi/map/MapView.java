// Stand-in for the Baidu map SDK's MapView (outside SDK no registry serves): a renderer that holds
// its BaiduMap and draws nothing. A tap on it is a tap on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		check();
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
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
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
