/*
 * Callbacks for a ZSwipeItem's swipe: opening and closing starting and ending, offset updates
 * while moving, and release with velocities.
 */
package com.socks.swipelistview.listener;

import com.socks.swipelistview.widget.ZSwipeItem;

public interface SwipeListener {
    void onClose(ZSwipeItem swipeItem);

    void onUpdate(ZSwipeItem swipeItem, int leftOffset, int topOffset);

    void onStartOpen(ZSwipeItem swipeItem);

    void onStartClose(ZSwipeItem swipeItem);

    void onHandRelease(ZSwipeItem swipeItem, float xVelocity, float yVelocity);

    void onOpen(ZSwipeItem swipeItem);
}
