/*
 * Response holder whose tonnage list stays as raw JSON text until a caller parses it into Tonnage
 * items. The status code is a primitive int.
 */
package com.prisatix.car.entity;

/**
 * Tonnage options; elements is JSON array text of Tonnage.
 */
public class TonnagelistEntity {
	/**
	 * As an int this defaults to 0 when never set.
	 */
	private int res;
	private String elements;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getElements() {
		return elements;
	}

	public void setElements(String elements) {
		this.elements = elements;
	}

	/**
	 * One tonnage option.
	 */
	public static class Tonnage {
		/**
		 * Tonnage is a static nested class, so it can be created without an outer
		 * TonnagelistEntity instance.
		 */
		private String tonnageid;
		private String name;

		public String getTonnageid() {
			return tonnageid;
		}

		public void setTonnageid(String tonnageid) {
			this.tonnageid = tonnageid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
