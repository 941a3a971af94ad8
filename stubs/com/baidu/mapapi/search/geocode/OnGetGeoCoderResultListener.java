// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (outside SDK no registry serves).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
