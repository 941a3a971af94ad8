/*
 * Holds one job-seeker row: id, title, education, expected salary and expected area, all Strings
 * with plain getters and setters.
 */
package com.prisatix.car.entity;

/**
 * One row of the job-seeker list.
 */
public class JoblistEntity {
	/**
	 * Unset fields read as null; nothing here checks them.
	 */
	private String id;
	private String title;
	private String education;
	/**
	 * Salary is text; parse it before range checks or sorting.
	 */
	private String expectsalary;
	private String expectarea;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
}
