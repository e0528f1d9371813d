// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (own code, called members only).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout around a refreshable view T. Dragging down while T is at its start fires
 * a pull-down refresh, dragging up while it is at its end a pull-up refresh, as the Mode allows.
 * The view stays refreshing (further pulls ignored) until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** direction of the current pull */
	protected static final int PULL_NONE = 0;
	protected static final int PULL_START = 1;
	protected static final int PULL_END = 2;

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;

	private final int mTouchSlop;
	private final int mPullThreshold;
	private float mDownY;
	private int mPullDirection = PULL_NONE;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// a pull counts once it is this long (40dp)
		mPullThreshold = Math.max(mTouchSlop * 2,
				(int) (40 * context.getResources().getDisplayMetrics().density));
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** true when T shows its first row at the top (or has nothing to show) */
	protected abstract boolean isReadyForPullStart();

	/** true when T shows its last row at the bottom (or has nothing to show) */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Called when the state changes, so subclasses can show it (e.g. in a header row).
	 * pullDirection is PULL_NONE unless pulling or refreshing.
	 */
	protected void onStateChanged(boolean refreshing, int pullDirection, boolean releaseToRefresh) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** the FrameLayout holding T, where an empty view without a parent is put */
	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		onStateChanged(mRefreshing, mPullDirection, false);
	}

	public Mode getMode() {
		return mMode;
	}

	/** replaces any OnRefreshListener2 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	/** replaces any OnRefreshListener */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Starts a refresh as a pull would: from the end in PULL_FROM_END mode, from the start
	 * otherwise. The listener is called.
	 */
	public void setRefreshing() {
		if (!mRefreshing) {
			startRefresh(mMode == Mode.PULL_FROM_END ? PULL_END : PULL_START);
		}
	}

	/** back to idle, ready for the next pull */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPullDirection = PULL_NONE;
		onStateChanged(false, PULL_NONE, false);
	}

	private void startRefresh(int direction) {
		mRefreshing = true;
		mPullDirection = direction;
		onStateChanged(true, direction, false);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (direction == PULL_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private boolean canPull() {
		return isEnabled() && !mRefreshing;
	}

	/** starts the pull when the drag from mDownY to y goes the allowed way at the right edge */
	private void checkStartPull(float y) {
		if (mPullDirection != PULL_NONE || !canPull()) {
			return;
		}
		float dy = y - mDownY;
		if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
			mPullDirection = PULL_START;
		} else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
			mPullDirection = PULL_END;
		}
		if (mPullDirection != PULL_NONE) {
			onStateChanged(false, mPullDirection, false);
		}
	}

	private boolean pulledFarEnough(float y) {
		// The whole finger travel is compared with the fixed threshold: 40dp, or twice the touch
		// slop if that is larger. The library instead divides the travel by a friction factor and
		// compares the result with its header's height.
		float dy = y - mDownY;
		return mPullDirection == PULL_START ? dy >= mPullThreshold : -dy >= mPullThreshold;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			if (!mRefreshing) {
				mPullDirection = PULL_NONE;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			checkStartPull(ev.getY());
			// once pulling, the rest of the gesture comes to onTouchEvent
			return !mRefreshing && mPullDirection != PULL_NONE;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// no child took the touch (e.g. an empty list): follow the gesture here
			mDownY = ev.getY();
			if (!mRefreshing) {
				mPullDirection = PULL_NONE;
			}
			return canPull();
		case MotionEvent.ACTION_MOVE:
			checkStartPull(ev.getY());
			if (!mRefreshing && mPullDirection != PULL_NONE) {
				// Only the state is reported here. Nothing in this stub moves the list or slides a
				// header in with the finger, while the library's header view follows the pull.
				onStateChanged(false, mPullDirection, pulledFarEnough(ev.getY()));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mRefreshing && mPullDirection != PULL_NONE) {
				if (pulledFarEnough(ev.getY())) {
					startRefresh(mPullDirection);
				} else {
					mPullDirection = PULL_NONE;
					onStateChanged(false, PULL_NONE, false);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing && mPullDirection != PULL_NONE) {
				mPullDirection = PULL_NONE;
				onStateChanged(false, PULL_NONE, false);
			}
			return true;
		default:
			return true;
		}
	}
}
