package com.syviro.ivg.easemob.ui.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Holds calls to methods that were introduced in API level 16, kept in a
 * separate class so that they are only loaded when first called.
 */
@TargetApi(16)
public class SDK16 {

	/**
	 * Compatibility for {@link View#postOnAnimation(Runnable)} introduced in API 16.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		// Runs only on API 16 or later; on older devices this call fails at runtime.
		view.postOnAnimation(runnable);
	}

}
