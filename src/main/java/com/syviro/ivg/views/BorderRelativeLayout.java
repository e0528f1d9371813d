package com.syviro.ivg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syviro.ivg.R;

/**
 * RelativeLayout with a line along its bottom edge, drawn over the children. From R.styleable.Border
 * it reads border_color, border_bottom_size, border_bottom_leftpadding (the line starts that far
 * from the left) and border_enable; the other sides are not drawn.
 */
public class BorderRelativeLayout extends RelativeLayout
{
	private final Paint mPaint = new Paint();
	private boolean mEnable = true;
	private int mBottomSize;// 底边线宽（像素）
	private int mBottomLeftPadding;// 底边线左侧留白

	public BorderRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		int color = Color.parseColor("#dddddd");
		mBottomSize = Math.max(1, Math.round(getResources().getDisplayMetrics().density * 0.5f));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Border);
		try
		{
			color = a.getColor(R.styleable.Border_border_color, color);
			mBottomSize = a.getDimensionPixelSize(R.styleable.Border_border_bottom_size, mBottomSize);
			mBottomLeftPadding = a.getDimensionPixelSize(R.styleable.Border_border_bottom_leftpadding, 0);
			mEnable = a.getBoolean(R.styleable.Border_border_enable, true);
		}
		finally
		{
			a.recycle();
		}
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (mEnable && mBottomSize > 0)
		{
			int h = getHeight();
			canvas.drawRect(mBottomLeftPadding, h - mBottomSize, getWidth(), h, mPaint);
		}
	}
}
