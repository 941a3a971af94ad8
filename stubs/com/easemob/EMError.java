// Stands in for com.easemob.EMError of the Easemob chat SDK (not served): its error codes.
package com.easemob;

public class EMError {
	/** The account was removed on the server. */
	public static final int USER_REMOVED = -1023;
	/** The account signed in on another device. */
	public static final int CONNECTION_CONFLICT = -1014;
}
