// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.exception;

/** Failure of a DbUtils operation (checked: callers catch it around every call). */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Only a cause can be given, while xUtils 2's DbException also takes a message.
	 */
	public DbException(Throwable throwable) {
		super(throwable);
	}
}
