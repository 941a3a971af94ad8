package com.prisatix.car.entity;

/**
 * Vehicle length options; elements is JSON array text of CarLength.
 */
public class CarLengthListEty {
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
	 * One vehicle length option.
	 */
	public static class CarLength {
		private String id;
		private String name;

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
	}
}
