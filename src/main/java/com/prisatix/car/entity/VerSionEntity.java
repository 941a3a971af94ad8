/*
 * Holds an int result code and two strings, ver_and and durl_and, with setters storing each value
 * unchanged.
 */
package com.prisatix.car.entity;

public class VerSionEntity {
	private int res;
	private String ver_and;
	private String durl_and;
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public String getVer_and() {
		return ver_and;
	}
	public void setVer_and(String ver_and) {
		this.ver_and = ver_and;
	}
	public String getDurl_and() {
		return durl_and;
	}
	public void setDurl_and(String durl_and) {
		this.durl_and = durl_and;
	}
}
