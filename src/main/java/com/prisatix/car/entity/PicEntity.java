/*
 * Holds one picture's id, imgurl and isdefault as Strings and can be serialized as a whole, since
 * every field is a String.
 */
package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * One stored picture; travels in an Intent as Serializable.
 */
public class PicEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String imgurl;
	/**
	 * isdefault is text, so checking it means comparing strings, not testing a boolean.
	 */
	private String isdefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
