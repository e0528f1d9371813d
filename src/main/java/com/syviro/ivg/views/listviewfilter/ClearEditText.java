package com.syviro.ivg.views.listviewfilter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right while it has focus and text; tapping the icon empties
 * it (android's ic_delete). While focused it shows the left icon given to setFocusDrawableLeft.
 */
public class ClearEditText extends EditText
{
	private Drawable mClearDrawable;// 右侧清除图标
	private Drawable mFocusLeft;// 获得焦点时的左侧图标

	public ClearEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		setIconBounds(mClearDrawable);
		updateDrawables();
	}

	/**
	 * Sets the left drawable shown while the field has focus.
	 */
	public void setFocusDrawableLeft(int resId)
	{
		mFocusLeft = getResources().getDrawable(resId);
		setIconBounds(mFocusLeft);
		updateDrawables();
	}

	// Icons get their own size, but no larger than about the text line.
	private void setIconBounds(Drawable d)
	{
		int max = Math.round(getTextSize() * 1.5f);
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		if (w <= 0 || h <= 0)
		{
			w = h = max;
		}
		else if (h > max)
		{
			w = Math.max(1, w * max / h);
			h = max;
		}
		d.setBounds(0, 0, w, h);
	}

	private void updateDrawables()
	{
		// Called from the super constructor through onTextChanged before the icon is set.
		if (mClearDrawable == null)
		{
			return;
		}
		boolean focused = hasFocus();
		Drawable left = focused ? mFocusLeft : null;
		Drawable right = focused && length() > 0 ? mClearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		if (drawables[0] != left || drawables[2] != right)
		{
			setCompoundDrawables(left, drawables[1], right, drawables[3]);
		}
	}

	/**
	 * Whether the clear icon is shown now.
	 */
	private boolean isClearShown()
	{
		return mClearDrawable != null && getCompoundDrawables()[2] == mClearDrawable;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDrawables();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateDrawables();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A release over the icon area (right padding included) clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && isClearShown())
		{
			if (event.getX() >= getWidth() - getTotalPaddingRight())
			{
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
