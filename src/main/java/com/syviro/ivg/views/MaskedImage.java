package com.syviro.ivg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the ImageView's content, as its scaleType places it, is drawn inside the largest
 * circle centred in the view.
 */
public class MaskedImage extends ImageView
{
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBuffer;// 离屏缓存，尺寸随控件变化
	private Canvas mBufferCanvas;

	public MaskedImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w <= 0 || h <= 0)
		{
			super.onDraw(canvas);
			return;
		}
		if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h)
		{
			mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
			mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		mBuffer.eraseColor(0);
		super.onDraw(mBufferCanvas);
		float radius = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, radius, mPaint);
	}
}
