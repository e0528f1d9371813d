/*
 * A GridView that, once a listener is set, reports touches on no item to that listener and lets
 * its answer decide whether the event is consumed. Without a listener it behaves as a plain
 * GridView.
 */
package com.syviro.ivg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class SessionGridView extends GridView
{
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public interface OnTouchInvalidPositionListener
	{
		boolean onTouchInvalidPosition(int motionEvent);
	}

	public SessionGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener)
	{
		mTouchInvalidPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mTouchInvalidPosListener == null)
		{
			return super.onTouchEvent(event);
		}

		if (!isEnabled())
		{
			return isClickable() || isLongClickable();
		}

		int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
		if (motionPosition == INVALID_POSITION)
		{
			// The grid still handles the event first, so its own touch state stays updated. Only
			// the return value comes from the listener, which receives the masked action such as
			// ACTION_DOWN.
			super.onTouchEvent(event);
			return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
		}
		else
		{
			return super.onTouchEvent(event);
		}
	}
}
