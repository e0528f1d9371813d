// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
