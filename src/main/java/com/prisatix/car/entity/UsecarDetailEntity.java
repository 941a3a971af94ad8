/*
 * Holds the detail of one cargo or vehicle post as text fields, sharing most field names with
 * SeekCarEntity. Setters store values unchanged, and unset fields stay null.
 */
package com.prisatix.car.entity;

/**
 * Detail of a cargo or vehicle post.
 */
public class UsecarDetailEntity {
	/**
	 * The price is a String, so it must be parsed before any arithmetic.
	 */
	private String price;
	private String carmodel;
	private String usetime;
	private String carplate;
	private String carlength;
	private String cartonnage;
	private String goods;
	/**
	 * Start point and destination are free text, not coordinates.
	 */
	private String setout;
	private String destination;
	private String description;
	private String contactname;
	/**
	 * The mobile number is not checked for format here.
	 */
	private String mobile;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCarmodel() {
		return carmodel;
	}

	public void setCarmodel(String carmodel) {
		this.carmodel = carmodel;
	}

	public String getUsetime() {
		return usetime;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}

	public String getCarplate() {
		return carplate;
	}

	public void setCarplate(String carplate) {
		this.carplate = carplate;
	}

	public String getCarlength() {
		return carlength;
	}

	public void setCarlength(String carlength) {
		this.carlength = carlength;
	}

	public String getCartonnage() {
		return cartonnage;
	}

	public void setCartonnage(String cartonnage) {
		this.cartonnage = cartonnage;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getSetout() {
		return setout;
	}

	public void setSetout(String setout) {
		this.setout = setout;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
