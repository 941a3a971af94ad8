/*
 * Holds a contents string and an int result code, each read and written directly.
 */
package com.prisatix.car.entity;

public class WithdrawInstrEty {
	private String contents;
	private int res;
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}

}
