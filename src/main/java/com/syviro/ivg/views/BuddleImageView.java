package com.syviro.ivg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Chat picture: an ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class BuddleImageView extends ImageView
{
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;// 圆角半径

	public BuddleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mRadius = 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
