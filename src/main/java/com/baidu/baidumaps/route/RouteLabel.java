/*
 * A plain pair of a keyword and an index, set in the constructor but left public and writable.
 */
package com.baidu.baidumaps.route;

/**
 * 沿途搜索的关键字事件：index 0 驾车沿途，1 步行周边。
 */
public class RouteLabel {
    public String text;
    public int index;

    public RouteLabel(String text, int index) {
        this.text = text;
        this.index = index;
    }
}
