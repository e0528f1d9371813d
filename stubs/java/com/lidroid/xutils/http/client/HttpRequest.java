// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.http.client;

/** Holds the request methods HttpUtils.send accepts. */
public class HttpRequest {
	private HttpRequest() {
	}

	/**
	 * Only GET and POST exist here, while xUtils 2 also has PUT, DELETE, HEAD and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
