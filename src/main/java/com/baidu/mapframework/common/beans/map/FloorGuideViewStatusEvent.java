/*
 * Event carrying the floor guide view's position as one of four states given to the constructor;
 * NULL is an enum constant, not a null mStatus.
 */
package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Tells where the floor guide view stands.
 */
public class FloorGuideViewStatusEvent extends BaseEvent {
    public enum FloorGuideState {
        NULL, BOTTOM, MID, TOP
    }

    public FloorGuideState mStatus;

    public FloorGuideViewStatusEvent(FloorGuideState status) {
        mStatus = status;
    }
}
