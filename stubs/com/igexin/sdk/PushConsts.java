// Stands in for com.igexin.sdk.PushConsts of the Getui push SDK (not served): what the push receiver is handed.
package com.igexin.sdk;

public class PushConsts {
	/** Extra (int) saying what the receiver is handed: GET_CLIENTID ("clientid") or GET_MSG_DATA ("payload", bytes). */
	public static final String CMD_ACTION = "action";
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;
}
