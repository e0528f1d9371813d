// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Callbacks of a request; HttpUtils calls them all on the main thread. */
public abstract class RequestCallBack<T> {
	public RequestCallBack() {
	}

	public void onStart() {
	}

	/** Progress of a transfer; total is the Content-Length. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * Unlike xUtils 2's RequestCallBack, there is no onCancelled and no userTag.
	 */
	public abstract void onFailure(HttpException error, String msg);
}
