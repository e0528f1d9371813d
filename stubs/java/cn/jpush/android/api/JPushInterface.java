// Stand-in for JPush's cn.jpush.android.api.JPushInterface (no push server: calls are accepted and do nothing).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	/**
	 * Would bind the device to the alias on the push server; there is none, so nothing happens
	 * and the callback is not called.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
	}
}
