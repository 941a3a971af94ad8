/*
 * Carries one address: receiver name, mobile, area, street address, zip code and a default flag,
 * all strings with plain getters and setters. Because it is Serializable, a whole instance can be
 * put into an Intent or Bundle and read back on the next screen.
 */
package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * Address of a member or a shop (receiver list and detail); travels in an Intent as Serializable.
 */
public class AddressEntity implements Serializable {
	/**
	 * A fixed version id keeps a passed or stored instance readable as long as the fields keep
	 * their names and types.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String mobile;
	private String area;
	private String address;
	private String zipcode;
	/**
	 * The default flag is kept as text; its values are not checked here.
	 */
	private String isdefault;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
