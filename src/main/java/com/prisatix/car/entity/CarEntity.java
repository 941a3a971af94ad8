/*
 * Holds the short form of a used car shown in a list: seven String fields, each with a plain
 * getter and setter and no checks. Unset fields read as null.
 */
package com.prisatix.car.entity;

/**
 * One row of the used-car list.
 */
public class CarEntity {
	private String id;
	private String name;
	private String cardate;
	/**
	 * Mileage and price are text, so numeric sorting needs parsing; as strings, "100" sorts before
	 * "20".
	 */
	private String mileage;
	private String source;
	private String price;
	private String imgurl;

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

	public String getCardate() {
		return cardate;
	}

	public void setCardate(String cardate) {
		this.cardate = cardate;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
