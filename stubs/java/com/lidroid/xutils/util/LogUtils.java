// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.util;

import android.util.Log;

/** Forwards to android.util.Log with the tag "xUtils". */
public class LogUtils {
	/**
	 * The tag is fixed, unlike xUtils 2, whose tag names the caller's class, method and line.
	 */
	private static final String TAG = "xUtils";

	private LogUtils() {
	}

	public static void d(String content) {
		Log.d(TAG, String.valueOf(content));
	}

	public static void i(String content) {
		Log.i(TAG, String.valueOf(content));
	}

	public static void e(String content) {
		Log.e(TAG, String.valueOf(content));
	}
}
