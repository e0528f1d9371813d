package com.syviro.ivg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with a thin grey line along its bottom edge, drawn over the children.
 */
public class BorderRelativeLayout extends RelativeLayout
{
	private final Paint mPaint = new Paint();
	private final int mBottomSize;// 底边线宽（像素）

	public BorderRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#dddddd"));
		mBottomSize = Math.max(1, Math.round(getResources().getDisplayMetrics().density * 0.5f));
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		int h = getHeight();
		canvas.drawRect(0, h - mBottomSize, getWidth(), h, mPaint);
	}
}
