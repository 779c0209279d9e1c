package com.baidu.baidumaps.events;

/**
 * Runs the my-location button's click again.
 */
public class LocationButtonClickEvent {
}
