// Stands in for com.easemob.EMConnectionListener of the Easemob chat SDK (not served).
package com.easemob;

/** Told when the connection to the chat server comes up or drops. */
public interface EMConnectionListener {
	void onConnected();

	/** error: why it dropped, e.g. EMError.CONNECTION_CONFLICT. */
	void onDisconnected(int error);
}
