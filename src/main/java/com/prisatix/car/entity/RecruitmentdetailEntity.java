/*
 * Holds the full detail of one recruitment post as text fields with plain accessors. Fields start
 * as null, and setters keep whatever they are given without validation.
 */
package com.prisatix.car.entity;

/**
 * Detail of a recruitment.
 */
public class RecruitmentdetailEntity {
	private String title;
	/**
	 * The publish date is a String, not a date type, so any sorting or formatting needs parsing by
	 * the caller.
	 */
	private String pubdate;
	/**
	 * The click count is text as well; incrementing it means parsing, adding and writing the
	 * result back as a String.
	 */
	private String clickcount;
	private String salary;
	private String companyname;
	/**
	 * Headcount, salary, education and experience are all free text, so values such as ranges or
	 * words can be stored unchanged.
	 */
	private String numberof;
	private String education;
	private String experience;
	private String description;
	private String contactname;
	private String mobile;
	private String address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getNumberof() {
		return numberof;
	}

	public void setNumberof(String numberof) {
		this.numberof = numberof;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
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
}
