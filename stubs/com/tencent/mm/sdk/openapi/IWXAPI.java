// Stand-in for the WeChat SDK's IWXAPI (outside SDK no registry serves).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
