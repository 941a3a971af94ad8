package com.prisatix.car.entity;

/**
 * One sub-category (or model year); iscate marks a parent row in a flattened list.
 */
public class ZiCateEntity {
	private String id;
	private String name;
	private boolean iscate;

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

	public boolean isIscate() {
		return iscate;
	}

	public void setIscate(boolean iscate) {
		this.iscate = iscate;
	}
}
