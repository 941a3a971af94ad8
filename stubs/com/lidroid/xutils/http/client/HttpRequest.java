// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: holds the HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public static enum HttpMethod {
		GET, POST
	}
}
