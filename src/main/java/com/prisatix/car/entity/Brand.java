package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * One node of the vehicle tree (type, brand or model); a type may carry its brands.
 */
public class Brand {
	private String id;
	private String name;
	private String imgurl;
	private ArrayList<Brand> brand;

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

	public ArrayList<Brand> getBrand() {
		return brand;
	}

	public void setBrand(ArrayList<Brand> brand) {
		this.brand = brand;
	}
}
