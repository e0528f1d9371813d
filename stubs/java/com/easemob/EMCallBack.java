// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob;

/**
 * Result of an asynchronous chat call (login, send).
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
