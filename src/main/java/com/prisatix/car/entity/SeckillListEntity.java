package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * One seckill slot; products is JSON array text, parsed into seckillproducts by the caller.
 */
public class SeckillListEntity {
	private String products;
	private ArrayList<BuyingEntity> seckillproducts;

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public ArrayList<BuyingEntity> getSeckillproducts() {
		return seckillproducts;
	}

	public void setSeckillproducts(ArrayList<BuyingEntity> seckillproducts) {
		this.seckillproducts = seckillproducts;
	}
}
