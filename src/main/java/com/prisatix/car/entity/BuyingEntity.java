/*
 * Holds a listing item as plain String fields with one getter and setter each; each field is null
 * until set, and nothing here checks or converts a value.
 */
package com.prisatix.car.entity;

/**
 * One product of a group-buy or seckill list.
 */
public class BuyingEntity {
	private String id;
	private String name;
	/**
	 * price and currentprice are both text, so comparing them, such as to show a discount, needs
	 * each parsed to a number first.
	 */
	private String price;
	private String currentprice;
	private String volume;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrentprice() {
		return currentprice;
	}

	public void setCurrentprice(String currentprice) {
		this.currentprice = currentprice;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
