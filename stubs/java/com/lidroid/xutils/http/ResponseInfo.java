// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.http;

/** The answer to a request: the decoded body (or the downloaded File). */
public final class ResponseInfo<T> {
	/**
	 * Only the body is kept, while xUtils 2's ResponseInfo also gives the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
