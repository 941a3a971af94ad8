/*
 * Holds one order in list form: id, number, price, status, shop id and shop name as Strings,
 * products as raw text and productsarry as the lines parsed from it. products and productsarry are
 * separate fields, so updating one leaves the other as it was.
 */
package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * One order; products is JSON array text, parsed into productsarry by the caller.
 */
public class OrderEntity {
	private String id;
	private String ordernumber;
	private String orderprice;
	/**
	 * Status is free text here; nothing restricts it to known values, so comparisons must match
	 * the exact string.
	 */
	private String status;
	private String shopid;
	private String shopname;
	private String products;
	/**
	 * Null until set; the getter returns this list itself.
	 */
	private ArrayList<OrderGoodsEntity> productsarry;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public String getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public ArrayList<OrderGoodsEntity> getProductsarry() {
		return productsarry;
	}

	public void setProductsarry(ArrayList<OrderGoodsEntity> productsarry) {
		this.productsarry = productsarry;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
}
