/*
 * One spec combination with its price, its stock and the SpecObject values that define it. It is
 * Serializable so it can be passed whole through Java serialization.
 */
package com.prisatix.car.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One spec combination with its price and stock; travels in an Intent as Serializable.
 */
public class UploadingSpec implements Serializable {
	private static final long serialVersionUID = 1L;
	private String price;
	private String stock;
	/**
	 * ArrayList and SpecObject are both Serializable, so the list goes along with this object. The
	 * getter returns the same list instance, not a copy.
	 */
	private ArrayList<SpecObject> specification;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public ArrayList<SpecObject> getSpecification() {
		return specification;
	}

	public void setSpecification(ArrayList<SpecObject> specification) {
		this.specification = specification;
	}
}
