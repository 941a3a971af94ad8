/*
 * Holds one order line as six Strings: id, name, price, buy count, spec and image, each with a
 * plain getter and setter.
 */
package com.prisatix.car.entity;

/**
 * One line of an order; id is the order line id.
 */
public class OrderGoodsEntity {
	private String id;
	private String name;
	/**
	 * Price and buycount are text; a line total needs both parsed, e.g. "2.50" times "3" gives
	 * 7.5.
	 */
	private String price;
	private String buycount;
	/**
	 * Spec stays a single string, not split into parts here.
	 */
	private String spec;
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

	public String getBuycount() {
		return buycount;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
