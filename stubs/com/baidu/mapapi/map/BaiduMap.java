// Stand-in for the Baidu map SDK's BaiduMap (outside SDK no registry serves): keeps the map's centre
// for a tap on the map; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public static interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public static interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	LatLng target;
	private OnMapClickListener mapClickListener;

	BaiduMap() {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	/** Moves the centre; a zoom step changes nothing that is kept. */
	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
	}

	public Marker addOverlay(OverlayOptions options) {
		return options.create();
	}

	public void showInfoWindow(InfoWindow window) {
	}

	/** Removes the markers; nothing is drawn, so nothing is kept to remove. */
	public void clear() {
	}

	/** A tap on the map at its centre. */
	void tap() {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(target);
		}
	}
}
