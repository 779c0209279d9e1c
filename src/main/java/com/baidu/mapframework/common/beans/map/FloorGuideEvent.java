package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Tells the floor guide whether the indoor UI shows.
 */
public class FloorGuideEvent extends BaseEvent {
    public boolean isShowUI;
}
