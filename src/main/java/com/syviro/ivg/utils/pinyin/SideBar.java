package com.syviro.ivg.utils.pinyin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index under its older package name; the same widget as listviewfilter.SideBar, so
 * layouts shared by both imports (activity_friend) work with either.
 */
public class SideBar extends com.syviro.ivg.views.listviewfilter.SideBar {

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
