/*
 * One shopping-cart row made of text fields plus a boolean selection flag. It implements
 * Serializable, and every field is a String or a primitive, so a whole row can go through Java
 * serialization without any extra handling.
 */
package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * One cart row; isSelect is kept on the client only.
 */
public class ProductsCarEntity implements Serializable {
	/**
	 * The version id is fixed at 1, so serialized rows are matched by this number rather than by
	 * one computed from the class's fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String price;
	/**
	 * Price and count are both text, so a line total needs both parsed first. For example, "12.5"
	 * and "2" give 25.
	 */
	private String buycount;
	private String specstr;
	private String imgurl;
	private String freight;
	/**
	 * As a primitive boolean this starts as false, so a new row is unselected until
	 * setIsSelect(true) is called.
	 */
	private boolean isSelect;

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

	public String getSpecstr() {
		return specstr;
	}

	public void setSpecstr(String specstr) {
		this.specstr = specstr;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public boolean isIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
