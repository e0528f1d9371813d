/*
 * Lists the two opening modes for list items; the comments below define each.
 */
package com.socks.swipelistview.enums;

public enum Mode {
    //一次只能打开一个列表项
    //Multiple可以打开多个
    Single, Multiple;
}
