/*
 * Lays out a surface over a bottom view and moves the surface horizontally by a clamped offset,
 * driven either by touch drags or by a ValueAnimator. onInterceptTouchEvent and onTouchEvent share
 * the down point, the dragging and ignore flags and one VelocityTracker. checkStartDrag decides
 * when a drag begins, and release chooses between open and close. Every change of position goes
 * through setOffset, which clamps, moves the children, toggles the bottom view's visibility and
 * reports to the SwipeListeners. onLayout re-applies the stored offset after each layout pass.
 */
package com.socks.swipelistview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.socks.swipelistview.enums.DragEdge;
import com.socks.swipelistview.enums.ShowMode;
import com.socks.swipelistview.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipe-to-reveal row with two children: the first is the bottom view (e.g. a delete button),
 * the second the surface on top of it. Dragging the surface horizontally away from the drag edge
 * reveals the bottom view, at most by the bottom view's width. On release the item opens when it
 * was dragged past half that width, and closes otherwise.
 * <p>
 * Only horizontal dragging is done: DragEdge.Left reveals on the left, every other edge on the
 * right. In ShowMode.PullOut the bottom view moves in with the surface; in LayDown it lies still
 * under it. Open and close animate over up to 200 ms.
 */
public class ZSwipeItem extends FrameLayout {
    /**
     * Duration of a full open or close. animateTo scales it by the distance still to go, so half
     * the way takes 100 ms.
     */
    private static final int MAX_SETTLE_DURATION = 200;

    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();

    // Surface's distance from its closed place; negative when revealed on the right
    private int offset;

    /**
     * Scaled pixel distance a finger must move before checkStartDrag decides between a sideways
     * drag and a vertical scroll.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Offset the drag is measured from. onTouchEvent adds the finger's x movement since downX to
     * it.
     */
    private int downOffset;
    /**
     * Set from the moment checkStartDrag accepts a drag until release. While it is set,
     * onInterceptTouchEvent claims the events and onTouchEvent keeps handling them.
     */
    private boolean dragging;
    private boolean ignoreGesture;// 本次手势已判定为纵向滑动等，不再拖动
    private VelocityTracker velocityTracker;
    /**
     * The running open or close animation, or null. stopAnimation clears it before ending or
     * cancelling it.
     */
    private ValueAnimator animator;

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setShowMode(ShowMode mode) {
        if (mode != null && mode != showMode) {
            showMode = mode;
            requestLayout();
        }
    }

    public void setDragEdge(DragEdge edge) {
        if (edge != null && edge != dragEdge) {
            // Closes at once, while the offset's sign still fits the old edge: a left-edge offset
            // is positive and a right-edge one is negative.
            close(false);
            dragEdge = edge;
            requestLayout();
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            swipeListeners.add(listener);
        }
    }

    /**
     * Slides the surface open.
     */
    private void open() {
        int d = openDistance();
        // The left edge opens to +width and every other edge to -width. For example, a 120 px
        // bottom view opens the surface to -120 with DragEdge.Right.
        animateTo(isLeftEdge() ? d : -d);
    }

    /**
     * Slides the surface back over the bottom view.
     */
    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        if (smooth) {
            animateTo(0);
        } else {
            // Cancels rather than ends a running animation, so it cannot set its own end value
            // after the jump to 0.
            stopAnimation(false);
            setOffset(0);
        }
    }

    private View getSurfaceView() {
        // Children are used by index: the second is the surface and the first is the bottom view.
        // With fewer than two children both are null and nothing moves.
        return getChildCount() >= 2 ? getChildAt(1) : null;
    }

    private View getBottomView() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private boolean isLeftEdge() {
        return dragEdge == DragEdge.Left;
    }

    /**
     * How far the surface moves when open: the bottom view's width.
     */
    private int openDistance() {
        View bottom = getBottomView();
        // Zero before measuring or without a bottom view. That makes clamp pin the offset to 0 and
        // canSwipe return false.
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private int clamp(int value) {
        int d = openDistance();
        // Keeps the offset between 0 and the open distance on the edge's side. With a 120 px
        // bottom view and the right edge, 30 becomes 0 and -200 becomes -120; with the left edge,
        // -10 becomes 0.
        return isLeftEdge() ? Math.max(0, Math.min(d, value)) : Math.max(-d, Math.min(0, value));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places both children at their closed positions. The stored offset is then
        // re-applied, so an open item stays open across layouts.
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null) {
            return;
        }
        offset = clamp(offset);
        surface.offsetLeftAndRight(offset);
        // Place the bottom view beside (PullOut) or under (LayDown) the surface's revealing side.
        int closedLeft = surface.getLeft() - offset;
        int closedRight = closedLeft + surface.getWidth();
        int bw = bottomView.getWidth();
        int target;
        if (isLeftEdge()) {
            // The left edge mirrors the right: PullOut ends the bottom view at the surface's left
            // edge, and LayDown keeps it at the closed left.
            target = showMode == ShowMode.PullOut ? closedLeft + offset - bw : closedLeft;
        } else {
            // Right-edge example: closed right 400, offset -120, bottom width 120. PullOut puts
            // the bottom view's left at 280, just behind the surface's edge. LayDown also puts it
            // at 280, but there it stays while the surface moves.
            target = showMode == ShowMode.PullOut ? closedRight + offset : closedRight - bw;
        }
        // offsetLeftAndRight shifts by a delta, so the move is taken relative to where
        // super.onLayout put the view.
        bottomView.offsetLeftAndRight(target - bottomView.getLeft());
        updateBottomVisibility();
    }

    // A closed item hides its bottom view, so nothing under the surface can be touched.
    private void updateBottomVisibility() {
        View bottomView = getBottomView();
        if (bottomView != null) {
            int visibility = offset == 0 ? View.INVISIBLE : View.VISIBLE;
            if (bottomView.getVisibility() != visibility) {
                bottomView.setVisibility(visibility);
            }
        }
    }

    /**
     * Moves the surface to the given offset (clamped) and reports the change to the listeners.
     */
    private void setOffset(int value) {
        value = clamp(value);
        // An unchanged clamped value returns early, so listeners get no event while a drag is
        // pinned at either end.
        if (value == offset) {
            return;
        }
        int old = offset;
        offset = value;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(value - old);
            if (showMode == ShowMode.PullOut) {
                // In LayDown the bottom view keeps its place and the surface slides off it.
                getBottomView().offsetLeftAndRight(value - old);
            }
        }
        updateBottomVisibility();
        invalidate();
        dispatchSwipeEvent(old, value);
    }

    private void dispatchSwipeEvent(int old, int now) {
        int d = openDistance();
        boolean wasClosed = old == 0;
        boolean wasOpen = d > 0 && Math.abs(old) == d;
        View surface = getSurfaceView();
        // Reports the surface's left and top inside the padding, after the surface has already
        // been moved.
        int left = surface == null ? now : surface.getLeft() - getPaddingLeft();
        int top = surface == null ? 0 : surface.getTop() - getPaddingTop();
        // A copy, so a listener may add listeners
        for (SwipeListener l : new ArrayList<SwipeListener>(swipeListeners)) {
            // Start events fire only when leaving an end: from 0 it is onStartOpen, from the full
            // distance onStartClose. With d 120, a move from 0 to -30 gives onStartOpen and
            // onUpdate, and a later move from -30 to -120 gives onUpdate and onOpen.
            if (wasClosed) {
                l.onStartOpen(this);
            } else if (wasOpen) {
                l.onStartClose(this);
            }
            l.onUpdate(this, left, top);
            if (now == 0) {
                l.onClose(this);
            } else if (Math.abs(now) == d) {
                l.onOpen(this);
            }
        }
    }

    private void animateTo(final int target) {
        stopAnimation(false);
        int to = clamp(target);
        if (to == offset) {
            return;
        }
        // d is at least 1 so the division cannot fail, and the duration is at least 1 ms. Example:
        // d 120 and offset -60 to 0 gives 200 * 60 / 120 = 100 ms.
        int d = Math.max(1, openDistance());
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(Math.max(1, MAX_SETTLE_DURATION * Math.abs(to - offset) / d));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset, so animated moves reach the listeners the
                // same way drags do.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Stops a running open/close animation, at its end value when toEnd is set.
     */
    private void stopAnimation(boolean toEnd) {
        if (animator != null) {
            // The field is cleared before end or cancel. A setOffset run by end's final value, and
            // any listener call it makes, therefore finds no animation to stop.
            ValueAnimator a = animator;
            animator = null;
            if (toEnd) {
                a.end();
            } else {
                a.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jumps to the animation's end value, so a detached row is left fully open or fully
        // closed, not halfway.
        stopAnimation(true);
        super.onDetachedFromWindow();
    }

    private boolean canSwipe() {
        // Swiping needs both the flag and a measured bottom view wider than 0.
        return swipeEnabled && openDistance() > 0;
    }

    private void beginTouch(MotionEvent ev) {
        // A touch during an animation finishes it first.
        stopAnimation(true);
        downX = ev.getX();
        downY = ev.getY();
        // The offset at touch down. checkStartDrag resets it, and downX, again when the drag
        // actually starts.
        downOffset = offset;
        dragging = false;
        ignoreGesture = false;
        if (velocityTracker != null) {
            // The tracker is reused across gestures and only emptied here. trackVelocity creates
            // it on first use.
            velocityTracker.clear();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Starts dragging once the finger has moved past the touch slop mostly sideways, in a
     * direction the surface can go. A mostly vertical move leaves the gesture to the list.
     */
    private boolean checkStartDrag(MotionEvent ev) {
        if (dragging || ignoreGesture) {
            return dragging;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            // Once a move is judged vertical, the whole gesture is ignored until the next down,
            // even if it later turns sideways.
            ignoreGesture = true;
            return false;
        }
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            // A closed item only opens; dragging it toward the edge is left to the parents.
            boolean opening = isLeftEdge() ? dx > 0 : dx < 0;
            // With the right edge and a closed item, a move of dx +20 is not opening and is
            // ignored, while dx -20 starts a drag.
            if (offset == 0 && !opening) {
                ignoreGesture = true;
                return false;
            }
            dragging = true;
            // Measuring from here rather than from the down point keeps the surface from jumping
            // by the slop distance when the drag starts.
            downX = ev.getX();
            downOffset = offset;
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops the list from intercepting, so it cannot turn the rest of the gesture into
                // a scroll.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void release() {
        float xvel = 0, yvel = 0;
        if (velocityTracker != null) {
            // Velocities are in pixels per second. They only go to onHandRelease and do not affect
            // the open or close choice.
            velocityTracker.computeCurrentVelocity(1000);
            xvel = velocityTracker.getXVelocity();
            yvel = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
        for (SwipeListener l : new ArrayList<SwipeListener>(swipeListeners)) {
            l.onHandRelease(this, xvel, yvel);
        }
        // Opens only past half the distance. With d 120, offset -70 gives 140 > 120 and opens,
        // while -60 gives 120 and closes.
        if (Math.abs(offset) * 2 > openDistance()) {
            open();
        } else {
            close();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            // Without swiping, the item intercepts nothing and leaves the gesture to its children.
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            beginTouch(ev);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a drag, the tracker is freed here; with one, release frees it in
                // onTouchEvent.
                if (!dragging && velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Returning true once dragging makes the framework send the children a cancel and deliver
        // the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag already under way continues even if canSwipe became false during it.
        if (!canSwipe() && !dragging) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            beginTouch(ev);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Passes the down to View, so click and pressed-state handling start as usual.
                super.onTouchEvent(ev);
                // Taken even when not clickable, so the moves that follow come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && checkStartDrag(ev)) {
                    // The drag is no click: end the pressed state.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Example: downOffset 0, downX 100 and the finger at 40 give -60. setOffset
                    // clamps the result to the open range.
                    setOffset(downOffset + (int) (ev.getX() - downX));
                    return true;
                }
                // Moves that are not a drag still reach View, so taps keep their normal handling.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                    return true;
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // A tap without a drag is finished by View, which can fire the click.
                super.onTouchEvent(ev);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
