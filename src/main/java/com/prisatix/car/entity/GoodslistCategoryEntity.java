/*
 * Holds one category's id and name with a list of ZiCateEntity children. getZicate returns the
 * stored list, so edits through it change this object, and it is null until set.
 */
package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * One category (or car series) with its sub-categories (or model years).
 */
public class GoodslistCategoryEntity {
	private String id;
	private String name;
	private ArrayList<ZiCateEntity> zicate;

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

	public ArrayList<ZiCateEntity> getZicate() {
		return zicate;
	}

	public void setZicate(ArrayList<ZiCateEntity> zicate) {
		this.zicate = zicate;
	}
}
