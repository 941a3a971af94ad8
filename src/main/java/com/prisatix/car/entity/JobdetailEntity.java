/*
 * Holds one job seeker's full profile as ten Strings with plain getters and setters and no checks.
 * Unlike the list row in JoblistEntity, it carries no id field.
 */
package com.prisatix.car.entity;

/**
 * Detail of a job seeker.
 */
public class JobdetailEntity {
	private String name;
	/**
	 * Gender is free text here; nothing limits it to a fixed set of values.
	 */
	private String gender;
	/**
	 * Age and expected salary are text, so filtering by range needs parsing; as strings, "9"
	 * compares greater than "10".
	 */
	private String age;
	private String intention;
	private String education;
	private String expectsalary;
	private String expectarea;
	private String workexperience;
	private String introduction;
	/**
	 * Phone number as text, which keeps leading zeros and symbols.
	 */
	private String mobile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getExpectsalary() {
		return expectsalary;
	}

	public void setExpectsalary(String expectsalary) {
		this.expectsalary = expectsalary;
	}

	public String getExpectarea() {
		return expectarea;
	}

	public void setExpectarea(String expectarea) {
		this.expectarea = expectarea;
	}

	public String getWorkexperience() {
		return workexperience;
	}

	public void setWorkexperience(String workexperience) {
		this.workexperience = workexperience;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
