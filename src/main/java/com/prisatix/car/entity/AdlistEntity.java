package com.prisatix.car.entity;

/**
 * One banner of a home page: a non-empty productid opens that product, otherwise link.
 */
public class AdlistEntity {
	private String imageurl;
	private String productid;
	private String link;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
