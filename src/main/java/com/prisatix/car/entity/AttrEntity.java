package com.prisatix.car.entity;

/**
 * One attribute of a category template; options holds the value the user fills in.
 */
public class AttrEntity {
	private String name;
	private String options;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
