/*
 * One summary row of the recruitment list, holding five text fields with plain accessors.
 * RecruitmentdetailEntity has no id field, so the id on this row is where the record's identifier
 * is kept.
 */
package com.prisatix.car.entity;

/**
 * One row of the recruitment list.
 */
public class RecruitmentlistEntity {
	/**
	 * Text identifier; nothing here checks that it is present or unique.
	 */
	private String id;
	private String title;
	private String workarea;
	private String companyname;
	private String salary;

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

	public String getWorkarea() {
		return workarea;
	}

	public void setWorkarea(String workarea) {
		this.workarea = workarea;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}
}
