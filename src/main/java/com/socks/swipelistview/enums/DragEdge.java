/*
 * Names the four sides of a view that a drag can come from.
 */
package com.socks.swipelistview.enums;

public enum DragEdge {
    Left, Right, Top, Bottom
}
