// Stand-in for the Baidu location SDK's LocationClientOption (outside SDK no registry serves): keeps
// what the app sets.
package com.baidu.location;

public class LocationClientOption {

	public static enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
