/*
 * Holds a server answer as a numeric result code res and a message msg for the user.
 */
package com.prisatix.car.entity;

/**
 * Answer to a shop-type application.
 */
public class AppliedEty {
	private int res;
	private String msg;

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
}
