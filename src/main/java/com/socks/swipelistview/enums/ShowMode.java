package com.socks.swipelistview.enums;

/**
 * How the hidden layer is revealed while an item opens.
 */
public enum ShowMode {
    //LayDown 是拉开的时候在上面
    //PullOut 是拉开的时候在下面
    LayDown, PullOut;
}
