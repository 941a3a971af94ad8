// Stand-in for the WeChat SDK's WXAPIFactory (outside SDK no registry serves): the api it makes takes
// any app id; WeChat itself is not installed here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api();
	}

	private static class Api implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return true;
		}
	}
}
