// Stand-in for the Baidu map SDK's InfoWindow (outside SDK no registry serves): a popup above a
// point; the renderer stand-in shows none, so it keeps nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public static interface OnInfoWindowClickListener {
	}

	public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
	}
}
