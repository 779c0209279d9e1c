package com.baidu.baidumaps.guide.event;

/**
 * Posted by the guide's last page: leave the guide for the map.
 */
public class EnterMapEvent {
}
