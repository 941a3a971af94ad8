package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * One browsed product of the footprint list; travels in an Intent as Serializable.
 */
public class ProductChild implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String currentprice;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCurrentprice() {
		return currentprice;
	}
}
