/*
 * Holds one message type's id, name, image, latest message text, send date and unread count as
 * Strings.
 */
package com.prisatix.car.entity;

/**
 * One message type of the message centre.
 */
public class MessagetypeEntity {
	private String id;
	private String name;
	private String imgurl;
	/**
	 * A single String, so only one message's text travels with the type.
	 */
	private String firstmessage;
	private String senddate;
	/**
	 * The unread count is text; a check such as count > 0 needs parsing, and null or empty text
	 * must be handled first.
	 */
	private String notreadcount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getFirstmessage() {
		return firstmessage;
	}

	public void setFirstmessage(String firstmessage) {
		this.firstmessage = firstmessage;
	}

	public String getSenddate() {
		return senddate;
	}

	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}

	public String getNotreadcount() {
		return notreadcount;
	}

	public void setNotreadcount(String notreadcount) {
		this.notreadcount = notreadcount;
	}
}
