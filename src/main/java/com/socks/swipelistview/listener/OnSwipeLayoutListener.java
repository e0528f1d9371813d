/*
 * Single-method callback that is handed the ZSwipeItem when onLayout is invoked.
 */
package com.socks.swipelistview.listener;

import com.socks.swipelistview.widget.ZSwipeItem;

public interface OnSwipeLayoutListener {
    void onLayout(ZSwipeItem swipeItem);
}
