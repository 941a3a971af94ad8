// Stand-in for the Baidu map SDK's MapStatusUpdate (outside SDK no registry serves): a new centre
// or a zoom step.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
