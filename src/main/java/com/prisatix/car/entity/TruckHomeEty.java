/*
 * Response holder for the truck home page: a status code and a message, plus two lists kept as
 * unparsed JSON text.
 */
package com.prisatix.car.entity;

/**
 * Truck home page; advertisement and carmodel are JSON array text.
 */
public class TruckHomeEty {
	/**
	 * The status code is a primitive int, so it reads 0 when never set. The message is text.
	 */
	private int res;
	private String msg;
	private String advertisement;
	private String carmodel;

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

	public String getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(String advertisement) {
		this.advertisement = advertisement;
	}

	public String getCarmodel() {
		return carmodel;
	}

	public void setCarmodel(String carmodel) {
		this.carmodel = carmodel;
	}
}
