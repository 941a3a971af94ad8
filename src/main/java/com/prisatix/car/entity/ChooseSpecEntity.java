/*
 * Pairs a spec's id and name with its options both as raw text and as a list. The getter returns
 * the stored list itself, so a caller that edits it edits this object.
 */
package com.prisatix.car.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One spec of a category template with its chosen values; travels in an Intent as Serializable.
 */
public class ChooseSpecEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String options;
	/**
	 * Written along with the spec when serialized, so every OptionsEntity held here must be
	 * serializable too, or writing throws NotSerializableException.
	 */
	private ArrayList<OptionsEntity> specvalue;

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

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public ArrayList<OptionsEntity> getSpecvalue() {
		return specvalue;
	}

	public void setSpecvalue(ArrayList<OptionsEntity> specvalue) {
		this.specvalue = specvalue;
	}
}
