/*
 * Plain holder for one after-sale record, read and written only through its paired getters and
 * setters. Every field starts as null, and each setter stores its argument exactly as given, with
 * no parsing, trimming or checks, so empty or null text passes straight through.
 */
package com.prisatix.car.entity;

/**
 * Detail of an after-sale record.
 */
public class ProductreturnDetailEntity {
	private String shopname;
	private String type;
	private String status;
	/**
	 * The refund amount is kept as text, so a caller must parse it before adding or comparing, for
	 * example "25.50" into a number.
	 */
	private String returnprice;
	private String reason;
	private String number;
	private String code;
	/**
	 * The receiver fields are independent strings; setting one leaves the other three untouched,
	 * so a partly filled address is possible.
	 */
	private String receiver;
	private String receivername;
	private String receivermobile;
	private String receiverzipcode;

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReturnprice() {
		return returnprice;
	}

	public void setReturnprice(String returnprice) {
		this.returnprice = returnprice;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

	public String getReceivermobile() {
		return receivermobile;
	}

	public void setReceivermobile(String receivermobile) {
		this.receivermobile = receivermobile;
	}

	public String getReceiverzipcode() {
		return receiverzipcode;
	}

	public void setReceiverzipcode(String receiverzipcode) {
		this.receiverzipcode = receiverzipcode;
	}
}
