// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: the response body handed to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/** The response body; "" for an empty one. */
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
