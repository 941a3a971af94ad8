// Stands in for com.easemob.EMCallBack of the Easemob chat SDK (not served): the answer to a chat call.
package com.easemob;

/** Told the outcome of a chat call; it may be called on any thread. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
