/*
 * Holds the detail of one rescue service as text fields. Setters store values unchanged, and every
 * field starts as null.
 */
package com.prisatix.car.entity;

/**
 * Detail of a rescue service.
 */
public class RescueDetailEntity {
	private String name;
	private String city;
	private String address;
	private String mobile;
	/**
	 * Service time and service object are free text with no fixed format.
	 */
	private String servicetime;
	private String serviceobject;
	/**
	 * The price is a String, so it must be parsed before any comparison or sum.
	 */
	private String rescueprice;
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getServicetime() {
		return servicetime;
	}

	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}

	public String getServiceobject() {
		return serviceobject;
	}

	public void setServiceobject(String serviceobject) {
		this.serviceobject = serviceobject;
	}

	public String getRescueprice() {
		return rescueprice;
	}

	public void setRescueprice(String rescueprice) {
		this.rescueprice = rescueprice;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
