/*
 * Holds one order's number, date, price, receiver, login name, status and shop id as Strings, plus
 * elements as raw product text and orderGoodsEntity for the rows a caller parses from it. The text
 * and the list are set separately and never kept in step by this class.
 */
package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * Detail of an order; elements is JSON array text, parsed into orderGoodsEntity by the caller.
 */
public class OrderDetailEntity {
	private String ordernumber;
	private String orderdate;
	/**
	 * Price is text; parse it before comparing it with the sum of line prices.
	 */
	private String price;
	private String receiver;
	private String loginname;
	private String elements;
	private String status;
	private String shopid;
	/**
	 * Null until setOrderGoodsEntity runs; the getter hands back this same list.
	 */
	private ArrayList<OrderGoodsEntity> orderGoodsEntity;

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getElements() {
		return elements;
	}

	public void setElements(String elements) {
		this.elements = elements;
	}

	public ArrayList<OrderGoodsEntity> getOrderGoodsEntity() {
		return orderGoodsEntity;
	}

	public void setOrderGoodsEntity(ArrayList<OrderGoodsEntity> orderGoodsEntity) {
		this.orderGoodsEntity = orderGoodsEntity;
	}

	public String getStatus() {
		return status;
	}

	public String getShopid() {
		return shopid;
	}
}
