/*
 * One cargo or vehicle post of a list, held as text fields with plain accessors.
 * UsecarDetailEntity holds the longer detail with most of the same field names but no id or type.
 */
package com.prisatix.car.entity;

/**
 * One cargo or vehicle post.
 */
public class SeekCarEntity {
	private String id;
	/**
	 * Type is opaque text; this class does not limit which values it may hold.
	 */
	private String type;
	private String imgurl;
	private String setout;
	private String destination;
	private String usetime;
	private String goods;
	/**
	 * Length and tonnage are text, so units or ranges written into them are kept exactly as given.
	 */
	private String carlength;
	private String cartonnage;
	private String carplate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	public String getUsetime() {
		return usetime;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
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

	public String getCarplate() {
		return carplate;
	}

	public void setCarplate(String carplate) {
		this.carplate = carplate;
	}
}
