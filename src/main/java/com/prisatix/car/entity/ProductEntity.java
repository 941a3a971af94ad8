/*
 * Holds one list item, product or service, as twelve Strings plus the boolean ischoose, each with
 * a plain getter and setter. ischoose is the only field that is not a String, and it reads false
 * until set.
 */
package com.prisatix.car.entity;

/**
 * One product or service of a list.
 */
public class ProductEntity {
	private String id;
	private String name;
	private String imgurl;
	/**
	 * Prices are text; showing a discount or sorting by price needs both parsed, since in string
	 * order "9" sorts after "10".
	 */
	private String currentprice;
	private String originalprice;
	private String volume;
	/**
	 * stock is text; testing for zero means parsing it or comparing the exact string "0".
	 */
	private String stock;
	private String status;
	private String companyaddress;
	private String shoptypeimg;
	/**
	 * Distance and score are text too; sorting by nearest or best needs parsing, and a null or
	 * empty value must be handled before parsing.
	 */
	private String distance;
	private String score;
	private boolean ischoose;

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

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public String getShoptypeimg() {
		return shoptypeimg;
	}

	public void setShoptypeimg(String shoptypeimg) {
		this.shoptypeimg = shoptypeimg;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
}
