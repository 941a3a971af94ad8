package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * Series of a car brand, each with its model years.
 */
public class SeriesEntity {
	private ArrayList<GoodslistCategoryEntity> elements;

	public ArrayList<GoodslistCategoryEntity> getElements() {
		return elements;
	}

	public void setElements(ArrayList<GoodslistCategoryEntity> elements) {
		this.elements = elements;
	}
}
