// Stand-in for the Baidu map SDK's BaiduMapOptions (outside SDK no registry serves): keeps what the
// app sets.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean scrollGestures = true, zoomGestures = true, rotateGestures = true, scaleControl = true,
			zoomControls = true;

	public BaiduMapOptions scrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
		return this;
	}

	public BaiduMapOptions zoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControl = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
		return this;
	}
}
