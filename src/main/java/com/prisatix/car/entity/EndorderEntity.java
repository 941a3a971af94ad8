/*
 * Holds an order's id, total price and receiver as Strings, plus the list of its products.
 * getProducts returns the stored list itself, so changes through it show here.
 */
package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * Summary of a paid order and its products.
 */
public class EndorderEntity {
	private String orderid;
	/**
	 * The total is text; checking it against product prices needs every value parsed.
	 */
	private String orderprice;
	private String receiver;
	private ArrayList<EndorderGoods> products;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public ArrayList<EndorderGoods> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<EndorderGoods> products) {
		this.products = products;
	}
}
