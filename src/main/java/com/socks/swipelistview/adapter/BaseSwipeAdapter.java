/*
 * Binds list rows that contain a ZSwipeItem. getView reuses or creates the row through
 * generateView, then finds the swipe item by the subclass's id and records in a weak map the
 * position the item is now bound to. When a recycled item was last bound to a different position,
 * it is closed without animation before fillValues binds the new data.
 */
package com.socks.swipelistview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.socks.swipelistview.widget.ZSwipeItem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adapter for rows holding a ZSwipeItem. Subclasses create a row in generateView and bind it in
 * fillValues; the view's tag is left to them. A recycled row whose item was open for another
 * position is closed at once, so an open delete button does not move to other data.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    // Last position each swipe item was bound to
    private final Map<ZSwipeItem, Integer> boundPositions = new WeakHashMap<ZSwipeItem, Integer>();

    /**
     * Id of the ZSwipeItem inside the row at this position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Creates a new row; called only when there is no view to recycle.
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * Binds the row (new or recycled) to the position.
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        View found = v.findViewById(getSwipeLayoutResourceId(position));
        if (found instanceof ZSwipeItem) {
            ZSwipeItem item = (ZSwipeItem) found;
            // put returns the previous position. Null means the item's first bind, so a new item
            // is never closed. The weak keys let discarded rows drop out of the map.
            Integer last = boundPositions.put(item, position);
            if (last != null && last != position) {
                item.close(false);
            }
        }
        fillValues(position, v);
        return v;
    }
}
