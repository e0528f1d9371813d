// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (own code, called members only).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left menu behind the activity's content. attachToActivity moves the content into this view;
 * showing the menu slides the content right by the behind width and makes the menu visible.
 * With the menu open, a touch on the content closes it; with it closed, a swipe to the right
 * opens it (anywhere in TOUCHMODE_FULLSCREEN, from the left edge in TOUCHMODE_MARGIN).
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** draws the menu (behind) or the content (above) scaled etc. by how far the menu is open */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mMenuContainer;// behind
	private final FrameLayout mContentContainer;// above
	private View mMenu;
	private boolean mMenuShowing;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth;
	private CanvasTransformer mBehindTransformer;
	private CanvasTransformer mAboveTransformer;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX, mDownY;
	private boolean mTracking;// this gesture may open or close the menu
	private boolean mDragging;// and it does: the gesture is ours

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		mMarginWidth = (int) (48 * density);
		mBehindWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;

		mMenuContainer = new FrameLayout(context);
		mMenuContainer.setVisibility(View.INVISIBLE);
		// the menu comes first, so the activity's findViewById finds its views before the content's
		addView(mMenuContainer, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
		mContentContainer = new FrameLayout(context);
		addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the activity's content (the views under android.R.id.content; slideStyle is
	 * SLIDING_CONTENT) into this view, which takes its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("SlidingMenu is already attached");
		}
		// slideStyle is never read: the content views are always what moves. The library's
		// SLIDING_WINDOW style would move the whole window, action bar included.
		ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			host.removeViewAt(0);
			mContentContainer.addView(child, lp instanceof LayoutParams ? lp
					: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** inflates the menu layout into the menu container, replacing an earlier menu */
	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mMenuContainer, false));
	}

	private void setMenu(View menu) {
		mMenuContainer.removeAllViews();
		mMenu = menu;
		mMenuContainer.addView(menu);
	}

	public View getMenu() {
		return mMenu;
	}

	/** there is only the left menu (LEFT) */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** no shadow is drawn */
	public void setShadowWidth(int shadowWidth) {
	}

	/** the menu is not faded */
	public void setFadeDegree(float fadeDegree) {
	}

	public void setBehindWidth(int behindWidth) {
		mBehindWidth = behindWidth;
		ViewGroup.LayoutParams lp = mMenuContainer.getLayoutParams();
		lp.width = behindWidth;
		mMenuContainer.setLayoutParams(lp);
		if (mMenuShowing) {
			mContentContainer.setTranslationX(behindWidth);
		}
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mBehindTransformer = transformer;
		invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mAboveTransformer = transformer;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** opens the left menu; the move is immediate, animate is accepted */
	public void showMenu(boolean animate) {
		mMenuShowing = true;
		mMenuContainer.setVisibility(View.VISIBLE);
		mContentContainer.setTranslationX(mBehindWidth);
		invalidate();
	}

	/** there is only the left menu: opens it */
	public void showSecondaryMenu(boolean animate) {
		showMenu(animate);
	}

	/** closes the menu; the move is immediate, animate is accepted */
	public void showContent(boolean animate) {
		mMenuShowing = false;
		mContentContainer.setTranslationX(0);
		mMenuContainer.setVisibility(View.INVISIBLE);
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == mMenuContainer ? mBehindTransformer : mAboveTransformer;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int save = canvas.save();
		// The transformer only ever gets 0 (closed) or 1 (open), because nothing slides in
		// between. The library passes the fraction open as the content moves.
		transformer.transformCanvas(canvas, mMenuShowing ? 1f : 0f);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(save);
		return result;
	}

	/** whether a gesture starting at x may open (menu closed) or close (menu open) the menu */
	private boolean startsTracking(float x) {
		if (mMenuShowing) {
			return x >= mBehindWidth;// on the content beside the menu
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return x <= mMarginWidth;
	}

	/** a horizontal move towards opening (closed) or closing (open) beyond the touch slop */
	private boolean isOpenCloseDrag(float x, float y) {
		float dx = x - mDownX;
		float dy = y - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		return mMenuShowing ? dx < 0 : dx > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = startsTracking(mDownX);
			mDragging = false;
			// with the menu open the content takes no touches: a tap on it closes the menu
			return mTracking && mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && isOpenCloseDrag(ev.getX(), ev.getY())) {
				mDragging = true;
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = startsTracking(mDownX);
			mDragging = false;
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mDragging && isOpenCloseDrag(ev.getX(), ev.getY())) {
				mDragging = true;
			}
			return mTracking;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				if (mMenuShowing) {
					showContent(true);// a tap or a swipe to the left
				} else if (mDragging) {
					// The content jumps open only on release after a qualifying swipe; unlike the
					// library, it does not follow the finger during the drag.
					showMenu(true);
				}
			}
			mTracking = false;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mDragging = false;
			return true;
		default:
			return mTracking;
		}
	}
}
