// Stand-in for the Baidu map SDK's OverlayOptions (outside SDK no registry serves).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** Makes the overlay that BaiduMap.addOverlay returns. */
	abstract Marker create();
}
