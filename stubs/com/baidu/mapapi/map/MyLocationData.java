// Stand-in for the Baidu map SDK's MyLocationData (outside SDK no registry serves).
package com.baidu.mapapi.map;

public class MyLocationData {

	public static class Builder {
		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
