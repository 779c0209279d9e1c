package com.baidu.platform.comapi.map.event;

/**
 * 指南针需要校准的事件：ifNeed 是否需要校准，from 事件来源。
 */
public class SensorCalibrationEvent {

    private final boolean ifNeed;
    private final String from;

    public SensorCalibrationEvent(boolean ifNeed, String from) {
        this.ifNeed = ifNeed;
        this.from = from;
    }

    public boolean isIfNeed() {
        return ifNeed;
    }

    public String getFrom() {
        return from;
    }
}
