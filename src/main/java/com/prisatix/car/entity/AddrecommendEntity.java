/*
 * Holds the answer of the recommend list: a result flag, a count and the elements, each element
 * carrying just a mobile number. res and count are kept as strings, as the answer gives them.
 */
package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * Recommended friends of a member (/json/system/recommendlist.aspx).
 */
public class AddrecommendEntity {
	/**
	 * Null until set, so a caller should check it before iterating.
	 */
	private ArrayList<Element> elements;
	private String res;
	private String count;

	public ArrayList<Element> getElements() {
		return elements;
	}

	public void setElements(ArrayList<Element> elements) {
		this.elements = elements;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * One recommended mobile number.
	 */
	public static class Element {
		/**
		 * The only field of an element; a recommended friend is identified by this number alone.
		 */
		private String mobile;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}
}
