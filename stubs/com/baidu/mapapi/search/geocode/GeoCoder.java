// Stand-in for the Baidu search SDK's GeoCoder (outside SDK no registry serves): answers on the main
// thread with the location settings' coordinates (see BDLocation) for a non-empty address, and
// RESULT_NOT_FOUND for an empty one.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final boolean found = !TextUtils.isEmpty(option.address);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				BDLocation here = new BDLocation();
				GeoCodeResult result = new GeoCodeResult(found ? new LatLng(here.getLatitude(), here.getLongitude()) : null);
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
