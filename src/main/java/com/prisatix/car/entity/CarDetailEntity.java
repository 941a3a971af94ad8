/*
 * Holds every field of a single used-car listing as String values, each with a plain getter and
 * setter and no validation or conversion. Figures such as price, mileage, displacement and click
 * count arrive as text, so any sorting or arithmetic must parse them first. A field left unset
 * stays null.
 */
package com.prisatix.car.entity;

/**
 * Detail of a used car.
 */
public class CarDetailEntity {
	private String id;
	private String carmodel;
	private String caryear;
	private String displacement;
	private String transmission;
	/**
	 * Price as text; parse it before comparing, since in string order "9" sorts after "10".
	 */
	private String price;
	private String pubdate;
	/**
	 * Click count is text too; bumping it locally means parsing, adding one and storing the new
	 * string.
	 */
	private String clickcount;
	/**
	 * A plain String, not a Brand object, so no nested list travels with it.
	 */
	private String brand;
	private String mileage;
	private String carddate;
	private String address;
	private String description;
	private String contactname;
	private String source;
	/**
	 * Contact number kept as text, so leading zeros and symbols survive.
	 */
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarmodel() {
		return carmodel;
	}

	public void setCarmodel(String carmodel) {
		this.carmodel = carmodel;
	}

	public String getCaryear() {
		return caryear;
	}

	public void setCaryear(String caryear) {
		this.caryear = caryear;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getClickcount() {
		return clickcount;
	}

	public void setClickcount(String clickcount) {
		this.clickcount = clickcount;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getCarddate() {
		return carddate;
	}

	public void setCarddate(String carddate) {
		this.carddate = carddate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
