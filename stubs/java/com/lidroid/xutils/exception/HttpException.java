// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.exception;

/** Failure of an HTTP request: a transport error, or a status outside 2xx ("HTTP 404 Not Found"). */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * No exception code is kept, unlike xUtils 2, whose getExceptionCode gives it.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
