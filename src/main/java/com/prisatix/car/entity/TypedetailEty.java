/*
 * One shop type with a name, description, fee and bond, plus the response fields res and msg.
 */
package com.prisatix.car.entity;

/**
 * Detail of a shop type; also one row of the shop-type list.
 */
public class TypedetailEty {
	private int res;
	private String msg;
	/**
	 * MonopolyFragment fills these objects with Gson, which writes fields directly, so id is
	 * filled from the JSON and read by getId.
	 */
	private String id;
	private String name;
	private String description;
	/**
	 * The fee is text and is shown as is. For example, "300" becomes "￥300/年" in MonopolyFragment.
	 */
	private String fee;
	private String bond;

	public String getId() {
		return id;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getBond() {
		return bond;
	}

	public void setBond(String bond) {
		this.bond = bond;
	}
}
