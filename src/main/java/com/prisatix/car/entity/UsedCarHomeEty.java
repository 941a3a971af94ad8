/*
 * Response holder for the used-car home page: a status code, a message, and brand and
 * advertisement lists kept as unparsed JSON text.
 */
package com.prisatix.car.entity;

/**
 * Used-car home page; brand and advertisement are JSON array text.
 */
public class UsedCarHomeEty {
	/**
	 * The status code is an int and reads 0 when never set.
	 */
	private int res;
	private String msg;
	private String brand;
	private String advertisement;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(String advertisement) {
		this.advertisement = advertisement;
	}
}
