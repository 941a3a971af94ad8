// Stand-in for the Baidu location SDK's Address (outside SDK no registry serves).
package com.baidu.location;

public class Address {

	public final String address;

	Address(String address) {
		this.address = address;
	}
}
