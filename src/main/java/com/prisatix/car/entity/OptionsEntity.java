/*
 * Serializable holder for one option with valids, spec, name and a boolean flag; setters store
 * values directly.
 */
package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * 商品规格Entity
 */
@SuppressWarnings("serial")
public class OptionsEntity implements Serializable{

	/**
	 * With no declared serialVersionUID, the runtime derives one from the class shape, so adding
	 * or removing a field makes earlier serialized instances unreadable.
	 */
	private String valids;
	private String spec;
	private String name;
	private boolean isbool;
	
	public String getValids() {
		return valids;
	}

	public void setValids(String valids) {
		this.valids = valids;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIsbool() {
		return isbool;
	}

	public void setIsbool(boolean isbool) {
		this.isbool = isbool;
	}

	
	
	/**
	 * Prints only name and isbool; valids and spec are left out of log output.
	 */
	@Override
	public String toString() {
		return "OptionsEntity [name=" + name + ", isbool=" + isbool + "]";
	}
	
	
}
