/*
 * Declares the two calls that expand or collapse extra lines.
 */
package com.baidu.baidumaps.poi.adapter;

public interface MoreLinesToggle {

    void expandMoreLines();

    void collapseMoreLines();
}
