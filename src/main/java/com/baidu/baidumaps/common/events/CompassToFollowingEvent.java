package com.baidu.baidumaps.common.events;

/**
 * Asks the my-location button to step back from compass mode to following.
 */
public class CompassToFollowingEvent {
}
