package com.baidu.baidumaps.poi.event;

/**
 * The booking button of the list row at index was tapped.
 */
public class BookClickEvent {
    public int index;
    public int position;
}
