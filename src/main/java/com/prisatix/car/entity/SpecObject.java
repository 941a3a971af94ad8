package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * A name and value pair: a product attribute or one spec value; travels in an Intent as Serializable.
 */
public class SpecObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
