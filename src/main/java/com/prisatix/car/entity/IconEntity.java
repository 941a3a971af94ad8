/*
 * Holds one icon as five Strings: id, name and three url fields, iconurl, imageurl and linkurl,
 * each with a plain getter and setter.
 */
package com.prisatix.car.entity;

/**
 * One home icon or sub-icon.
 */
public class IconEntity {
	private String id;
	private String name;
	private String iconurl;
	private String imageurl;
	/**
	 * Stored as given with no format check; a null or empty value must be handled by whoever uses
	 * it.
	 */
	private String linkurl;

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

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}
