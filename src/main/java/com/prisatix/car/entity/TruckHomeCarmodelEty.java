package com.prisatix.car.entity;

/**
 * One truck model of the truck home page.
 */
public class TruckHomeCarmodelEty {
	private String name;
	private String imgurl;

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
