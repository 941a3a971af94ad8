/*
 * Holds a shop type's name and id, a begin and end date and three independent flags for pay, apply
 * and examine. Dates stay as the raw Strings given, with no parsing or check that the end follows
 * the begin.
 */
package com.prisatix.car.entity;

public class ShopTypeStatusEty {
	private String shoptypename;
	private String shoptypeid;
	private String begindate;
	private String enddate;
	/**
	 * No rule ties the three flags together; any combination, such as isexamine true with isapply
	 * false, can be set.
	 */
	private boolean ispay;
	private boolean isapply;
	private boolean isexamine;
	public boolean isIsapply() {
		return isapply;
	}
	public void setIsapply(boolean isapply) {
		this.isapply = isapply;
	}
	public boolean isIsexamine() {
		return isexamine;
	}
	public void setIsexamine(boolean isexamine) {
		this.isexamine = isexamine;
	}
	public boolean isIspay() {
		return ispay;
	}
	public void setIspay(boolean ispay) {
		this.ispay = ispay;
	}
	public String getShoptypename() {
		return shoptypename;
	}
	public void setShoptypename(String shoptypename) {
		this.shoptypename = shoptypename;
	}
	public String getShoptypeid() {
		return shoptypeid;
	}
	public void setShoptypeid(String shoptypeid) {
		this.shoptypeid = shoptypeid;
	}
	public String getBegindate() {
		return begindate;
	}
	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
}
