/*
 * Plain holder for a price, a preferential price and a stock figure kept as strings, plus a list
 * of SpecObject entries, with a getter and setter for each.
 */
package com.prisatix.car;

import com.prisatix.car.entity.SpecObject;

import java.util.ArrayList;

public class GroupSpeEntity {
	private String price;
	private String preferentialprice;
	
	public String getPreferentialprice() {
		return preferentialprice;
	}
	public void setPreferentialprice(String preferentialprice) {
		this.preferentialprice = preferentialprice;
	}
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
	public ArrayList<SpecObject> getSpecObjects() {
		return specObjects;
	}
	public void setSpecObjects(ArrayList<SpecObject> specObjects) {
		this.specObjects = specObjects;
	}
	private String stock;
	private ArrayList<SpecObject> specObjects;
	/**
	 * The text form lists price, stock and specObjects but leaves out preferentialprice.
	 */
	@Override
	public String toString() {
		return "GroupSpeEntity [price=" + price + ", stock=" + stock
				+ ", specObjects=" + specObjects + "]";
	}
}
