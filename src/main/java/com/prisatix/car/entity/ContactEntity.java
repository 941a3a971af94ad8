/*
 * Holds a single phone string, with a getter and setter and no format checks.
 */
package com.prisatix.car.entity;

/**
 * Customer-service phone.
 */
public class ContactEntity {
	private String contact_phone;

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
}
