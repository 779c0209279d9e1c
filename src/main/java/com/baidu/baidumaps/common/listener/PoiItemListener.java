package com.baidu.baidumaps.common.listener;

/**
 * Taps inside a suggestion row: the arrow that copies the suggestion into the search box, and a
 * child suggestion (a sub-POI) under it.
 */
public interface PoiItemListener {
    void onRetrievalClick(int type, String text);

    void onSubPoiClick(int listItemIndex, int groupId, int type, String text);
}
