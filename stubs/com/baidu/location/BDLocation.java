// Stand-in for the Baidu location SDK's BDLocation (outside SDK no registry serves): one fix, read
// from the location settings (JVM system properties location.*).
package com.baidu.location;

public class BDLocation {

	private final double latitude = Double.parseDouble(System.getProperty("location.lat", "39.9087"));
	private final double longitude = Double.parseDouble(System.getProperty("location.lng", "116.3975"));
	private final Address address = new Address(System.getProperty("location.address", "北京市东城区东长安街"));
	private final String province = System.getProperty("location.province", "北京市");
	private final String city = System.getProperty("location.city", "北京市");
	private final String district = System.getProperty("location.district", "东城区");

	/** Takes a fix from the current settings; the geocoder stand-in uses it too. */
	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Address getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
