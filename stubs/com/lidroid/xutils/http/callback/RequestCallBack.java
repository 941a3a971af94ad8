// Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack: the outcome of HttpUtils.send.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called on the caller's thread before the request starts. */
	public void onStart() {
	}

	/** Called on the main thread for a 2xx response. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** Called on the main thread for any other status or an I/O error. */
	public abstract void onFailure(HttpException error, String msg);
}
