/*
 * One after-sale product line held as text fields. It carries both the order-line key and the
 * product key, and it repeats the shop's name so a line can be shown on its own.
 */
package com.prisatix.car.entity;

/**
 * One after-sale line; shopname and shoplogo are copied from its RefundGoodsShop.
 */
public class RefundGoodsEntity {
	private String id;
	/**
	 * Order-line key as text; RefundMsgListEntity has a field of the same name, which is the
	 * shared value linking a message to its line.
	 */
	private String orderdetailid;
	private String productid;
	private String name;
	/**
	 * The original price and the refund amount are separate fields, so a partial refund is stored
	 * as two different numbers, for example "100" and "60".
	 */
	private String price;
	private String returnprice;
	private String spec;
	private String imgurl;
	/**
	 * Status and code are opaque text; this class attaches no meaning to any value.
	 */
	private String status;
	private String code;
	/**
	 * The quantity is a String, so it must be parsed before use in arithmetic.
	 */
	private String number;
	private String shopname;
	private String shoplogo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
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

	public String getReturnprice() {
		return returnprice;
	}

	public void setReturnprice(String returnprice) {
		this.returnprice = returnprice;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}
}
