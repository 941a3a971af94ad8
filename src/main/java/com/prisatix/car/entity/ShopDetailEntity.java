/*
 * Full profile of a shop: identity, contact, location, category, identity-document images, and
 * receiving and sending addresses, all as text. It implements Serializable, and every field is a
 * String, so the whole object serializes without custom code. Setters store values as given, and
 * fields start as null.
 */
package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * Detail of a shop; travels in an Intent as Serializable.
 */
public class ShopDetailEntity implements Serializable {
	/**
	 * The version id is fixed at 1, so serialized data is matched by this number and not by one
	 * computed from the field list. Under standard Java serialization, a field that is missing
	 * from the stream comes back as null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * toid is kept separate from id, so the two can hold different values and one must not be used
	 * in place of the other.
	 */
	private String toid;
	private String name;
	private String logo;
	private String mobile;
	private String address;
	private String description;
	private String city;
	/**
	 * Latitude and longitude are Strings, so they must be parsed, for example "39.9" to a double,
	 * before any map or distance use.
	 */
	private String lat;
	private String lng;
	/**
	 * The collection flag is text, not a boolean, so callers compare its string value rather than
	 * testing it as true or false.
	 */
	private String iscollection;
	private String shoploginname;
	private String idnumber;
	private String cateid;
	private String catename;
	/**
	 * The two identity-document sides and the license are each a single String, so they hold
	 * references to images, not the image bytes.
	 */
	private String idfront;
	private String idback;
	private String license;
	private String sign;
	/**
	 * Receiving and sending each come as an id plus an address, in two independent pairs; updating
	 * one field of a pair does not touch the other.
	 */
	private String receiverid;
	private String receiveraddress;
	private String sendid;
	private String sendaddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getIscollection() {
		return iscollection;
	}

	public void setIscollection(String iscollection) {
		this.iscollection = iscollection;
	}

	public String getShoploginname() {
		return shoploginname;
	}

	public void setShoploginname(String shoploginname) {
		this.shoploginname = shoploginname;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getIdfront() {
		return idfront;
	}

	public void setIdfront(String idfront) {
		this.idfront = idfront;
	}

	public String getIdback() {
		return idback;
	}

	public void setIdback(String idback) {
		this.idback = idback;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}

	public String getReceiveraddress() {
		return receiveraddress;
	}

	public void setReceiveraddress(String receiveraddress) {
		this.receiveraddress = receiveraddress;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public String getSendaddress() {
		return sendaddress;
	}

	public void setSendaddress(String sendaddress) {
		this.sendaddress = sendaddress;
	}
}
