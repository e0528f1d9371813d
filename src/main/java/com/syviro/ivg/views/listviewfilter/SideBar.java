package com.syviro.ivg.views.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical letter index beside a list. Touching or sliding over a letter reports it to the
 * listener and shows it in the overlay TextView; releasing hides the overlay.
 */
public class SideBar extends View
{
	private static final String[] DEFAULT_LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Receives the letter under the finger on touch down and each time it changes while moving.
	 */
	public interface OnTouchingLetterChangedListener
	{
		void onTouchingLetterChanged(String s);
	}

	private List<String> mLetters = new ArrayList<String>();
	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;// 显示当前字母的浮层
	private int mChoose = -1;// 当前触摸的字母下标
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMaxTextSize;

	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		for (String s : DEFAULT_LETTERS)
		{
			mLetters.add(s);
		}
		mMaxTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Replaces the letters shown (null shows none).
	 */
	public void setList(List<String> letters)
	{
		mLetters = letters == null ? new ArrayList<String>() : new ArrayList<String>(letters);
		mChoose = -1;
		invalidate();
	}

	/**
	 * The overlay that shows the touched letter.
	 */
	public void setTextView(TextView textDialog)
	{
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int size = mLetters.size();
		if (size == 0)
		{
			return;
		}
		int width = getWidth();
		float singleHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
		mPaint.setTextSize(Math.min(mMaxTextSize, singleHeight * 0.9f));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < size; i++)
		{
			String letter = mLetters.get(i);
			if (letter == null)
			{
				continue;
			}
			boolean chosen = i == mChoose;
			mPaint.setColor(chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = (width - mPaint.measureText(letter)) / 2;
			float y = getPaddingTop() + singleHeight * i + (singleHeight - fm.ascent - fm.descent) / 2;
			canvas.drawText(letter, x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int size = mLetters.size();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int index = contentHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / contentHeight * size);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mChoose && index >= 0 && index < size)
			{
				mChoose = index;
				String letter = mLetters.get(index);
				// Empty entries (e.g. the header of class rows) are drawn blank and not reported.
				if (letter != null && letter.length() > 0)
				{
					if (mListener != null)
					{
						mListener.onTouchingLetterChanged(letter);
					}
					if (mTextDialog != null)
					{
						mTextDialog.setText(letter);
						mTextDialog.setVisibility(View.VISIBLE);
					}
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mTextDialog != null)
			{
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		return true;
	}
}
