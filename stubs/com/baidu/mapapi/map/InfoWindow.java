// Stand-in for the Baidu map SDK's InfoWindow (outside SDK no registry serves): a popup above a
// point, kept by BaiduMap.showInfoWindow.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public static interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor view;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
