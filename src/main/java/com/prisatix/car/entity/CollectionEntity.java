/*
 * Holds one favourite entry as six Strings: its own id, toid, and display fields such as name,
 * image, price and logo, each with a plain getter and setter.
 */
package com.prisatix.car.entity;

/**
 * One favourite shop or product of a member.
 */
public class CollectionEntity {
	private String id;
	private String toid;
	private String name;
	private String imgurl;
	/**
	 * Price is text; parse it before any arithmetic, and handle null first.
	 */
	private String price;
	private String logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
