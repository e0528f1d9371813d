package com.syviro.ivg.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Container that can cover its content with a "request in progress" view. setReqView adds that
 * view (hidden); showReq puts it over the content, showReqContent hides it again.
 */
public class HttpReqView extends RelativeLayout {
	private View mReqView;// 请求中显示的视图

	public HttpReqView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the view shown while data is requested; on white it hides the content, and it takes
	 * the touches meant for the content.
	 */
	public void setReqView(View reqView, ViewGroup.LayoutParams params) {
		mReqView = reqView;
		reqView.setBackgroundColor(Color.WHITE);
		reqView.setClickable(true);
		reqView.setVisibility(View.GONE);
		addView(reqView, params);
	}

	public void showReq() {
		if (mReqView != null) {
			mReqView.setVisibility(View.VISIBLE);
			mReqView.bringToFront();
		}
	}

	public void showReqContent() {
		if (mReqView != null) {
			mReqView.setVisibility(View.GONE);
		}
	}
}
