package com.syviro.ivg.utils.pinyin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index under its older package name (activity_publicnumber); the same widget as
 * listviewfilter.SideBar.
 */
public class SideBar extends com.syviro.ivg.views.listviewfilter.SideBar {

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
