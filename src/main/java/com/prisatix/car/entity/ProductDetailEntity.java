/*
 * Holds a full product record: res as an int, identity, category and shop names, prices, stock,
 * freight, volume, description and a collection flag, plus attr and spec as raw text. spec,
 * volume, shopid, shopname and promotionprice have only getters, so they are read-only through
 * this class; the rest have both.
 */
package com.prisatix.car.entity;

/**
 * Detail of a product for shop-side editing and for buyers; attr and spec are JSON array text,
 * stock the spec-stock text.
 */
public class ProductDetailEntity {
	/**
	 * The lone int field: it reads 0 until set, where the String fields read null.
	 */
	private int res;
	private String toid;
	private String name;
	private String catename;
	private String attr;
	private String imgurl;
	/**
	 * All three prices are text; picking the lowest of current, original and promotion price, or
	 * showing a discount, needs each parsed, and a null handled first.
	 */
	private String currentprice;
	private String originalprice;
	/**
	 * stockcount and stock are separate fields; setting one never changes the other.
	 */
	private String stockcount;
	private String stock;
	private String freight;
	private String description;
	private String spec;
	private String volume;
	private String shopid;
	private String shopname;
	/**
	 * iscollection is text and has a setter, so a caller can update it in place; checks compare
	 * strings rather than test a boolean.
	 */
	private String iscollection;
	private String promotionprice;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getCurrentprice() {
		return currentprice;
	}

	public void setCurrentprice(String currentprice) {
		this.currentprice = currentprice;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	public String getStockcount() {
		return stockcount;
	}

	public void setStockcount(String stockcount) {
		this.stockcount = stockcount;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSpec() {
		return spec;
	}

	public String getVolume() {
		return volume;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getIscollection() {
		return iscollection;
	}

	public void setIscollection(String iscollection) {
		this.iscollection = iscollection;
	}

	public String getPromotionprice() {
		return promotionprice;
	}
}
