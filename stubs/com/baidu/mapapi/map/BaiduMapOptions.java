// Stand-in for the Baidu map SDK's BaiduMapOptions (outside SDK no registry serves): the renderer
// stand-in has no gestures or controls, so nothing is kept.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	public BaiduMapOptions scrollGesturesEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomGesturesEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
