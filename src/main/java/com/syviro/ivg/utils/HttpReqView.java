package com.syviro.ivg.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Container that can cover its content with a "request in progress" view. setReqView adds that
 * view (hidden); showReq puts it over the content, showReqContent removes it again. The content's
 * own visibility is left alone.
 */
public class HttpReqView extends RelativeLayout {
	private View mReqView;// 请求中显示的视图

	public HttpReqView(Context context) {
		super(context);
	}

	public HttpReqView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HttpReqView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds the view shown while data is requested, replacing an earlier one. Without a
	 * background of its own it gets this layout's background (or white), so it hides the content;
	 * it also takes the touches meant for the content.
	 */
	public void setReqView(View reqView, ViewGroup.LayoutParams params) {
		if (mReqView != null) {
			removeView(mReqView);
		}
		mReqView = reqView;
		if (reqView.getBackground() == null) {
			Drawable bg = getBackground();
			if (bg != null && bg.getConstantState() != null) {
				reqView.setBackgroundDrawable(bg.getConstantState().newDrawable());
			} else {
				reqView.setBackgroundColor(Color.WHITE);
			}
		}
		reqView.setClickable(true);
		reqView.setVisibility(View.GONE);
		addView(reqView, params);
	}

	/**
	 * Shows the request view over the content.
	 */
	public void showReq() {
		if (mReqView != null) {
			mReqView.setVisibility(View.VISIBLE);
			mReqView.bringToFront();
		}
	}

	/**
	 * Hides the request view so the content shows.
	 */
	public void showReqContent() {
		if (mReqView != null) {
			mReqView.setVisibility(View.GONE);
		}
	}
}
