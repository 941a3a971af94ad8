package com.prisatix.car.entity;

/**
 * Answer to adding a shop-defined spec value; id is the new value.
 */
public class AddspecvalueEty {
	private int res;
	private String msg;
	private String id;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
