package com.prisatix.car.entity;

/**
 * After-sale lines of one shop; products is JSON array text of RefundGoodsEntity.
 */
public class RefundGoodsShop {
	private String shopname;
	private String shoplogo;
	private String products;

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}
}
