/*
 * One driving company in a list, held as five text fields. ShopdriveDetailEntity has no id field,
 * so the id on this row is where the company's identifier is kept.
 */
package com.prisatix.car.entity;

/**
 * One driving company of the list.
 */
public class ShopdriveEntity {
	private String id;
	private String name;
	private String contact;
	/**
	 * The price is text and must be parsed before any comparison.
	 */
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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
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
