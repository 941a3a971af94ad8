// Stand-in for the Baidu location SDK's LocationClientOption (outside SDK no registry serves): the
// device stand-in reports the same fix whatever is set, so nothing is kept.
package com.baidu.location;

public class LocationClientOption {

	public static enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
