package com.syviro.ivg.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class IvgBitmapHelper {
	private static BitmapUtils bitmapUtils;

	/**
	 * The BitmapUtils shared by the whole app, made once on the application context so its caches
	 * outlive the screens. Later calls may pass any context.
	 */
	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			Context app = context.getApplicationContext();
			bitmapUtils = new BitmapUtils(app != null ? app : context);
		}
		return bitmapUtils;
	}
}
