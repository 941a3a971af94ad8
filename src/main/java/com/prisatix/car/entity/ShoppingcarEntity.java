/*
 * Serializable group of cart products under one shop name, with a selection flag that starts
 * false.
 */
package com.prisatix.car.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车List
 */
public class ShoppingcarEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String products;
	private String shopname;

	private boolean isselect = false;
	/**
	 * Java serialization of this object also writes each list element, so ProductsCarEntity values
	 * must be serializable for it to succeed.
	 */
	private ArrayList<ProductsCarEntity> productsarry;

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show up in this entity too; it is
	 * null until set.
	 */
	public ArrayList<ProductsCarEntity> getProductsarry() {
		return productsarry;
	}

	public void setProductsarry(ArrayList<ProductsCarEntity> productsarry) {
		this.productsarry = productsarry;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

}
