package com.baidu.mapframework.common.beans;

/**
 * Carries the compass angle in degrees.
 */
public class SensorAngleEvent extends BaseEvent {
    private final int angle;

    public SensorAngleEvent(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
