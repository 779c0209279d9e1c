package com.baidu.baidumaps.mylocation.event;

/**
 * Asks the page that shows the my-location bar to hide it.
 */
public class HideBarEvent {
}
