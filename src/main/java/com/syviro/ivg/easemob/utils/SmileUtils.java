package com.syviro.ivg.easemob.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情: "[xx]" tokens would become pictures; the project ships no smiley pictures, so the text
 * is returned as it is, as a Spannable.
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
	}
}
