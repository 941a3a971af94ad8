/*
 * One home-page mall tile, held as an id, a name and an image address.
 */
package com.prisatix.car.entity;

/**
 * One hot-mall tile of the home page.
 */
public class Shop {
	private String id;
	private String name;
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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
