/*
 * Holds one home tile's id, name, price and image as Strings with plain getters and setters.
 */
package com.prisatix.car.entity;

/**
 * One seckill or group-buy tile of the home page.
 */
public class MiaoshaEntity {
	private String id;
	private String name;
	/**
	 * Price is text; parse it before any comparison or arithmetic.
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
