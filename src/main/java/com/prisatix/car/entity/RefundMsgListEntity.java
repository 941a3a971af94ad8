/*
 * One after-sale message as four text fields. Its orderdetailid ties the message to a
 * RefundGoodsEntity line with the same value.
 */
package com.prisatix.car.entity;

/**
 * One after-sale message.
 */
public class RefundMsgListEntity {
	private String title;
	private String message;
	/**
	 * The send date is kept as text, so ordering messages by time needs parsing first.
	 */
	private String senddate;
	private String orderdetailid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSenddate() {
		return senddate;
	}

	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}
}
