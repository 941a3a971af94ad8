/*
 * Holds the detail of one driving company as text fields with plain accessors. Nothing is parsed
 * or checked, and unset fields stay null.
 */
package com.prisatix.car.entity;

/**
 * Detail of a driving company.
 */
public class ShopdriveDetailEntity {
	private String professional;
	/**
	 * The publish date and click count are Strings, so sorting or incrementing them needs parsing
	 * by the caller.
	 */
	private String pubdate;
	private String clickcount;
	private String companyname;
	private String companyaddress;
	/**
	 * Contact and service type are free text; a phone number here is not checked for format.
	 */
	private String contact;
	private String servicetype;
	private String description;

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getClickcount() {
		return clickcount;
	}

	public void setClickcount(String clickcount) {
		this.clickcount = clickcount;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
