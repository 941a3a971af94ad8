/*
 * One row of the rescue list, including a position as two coordinate strings. There is no
 * validation: any text, including null, can be set.
 */
package com.prisatix.car.entity;

/**
 * One row of the rescue list.
 */
public class RescueListEntity {
	private String id;
	private String name;
	private String logo;
	private String price;
	private String address;
	/**
	 * The coordinates are Strings, so map or distance code must parse them first, for example with
	 * Double.parseDouble on "30.5". Text that is not a number makes that call throw
	 * NumberFormatException.
	 */
	private String latitude;
	private String longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
