package com.baidu.navisdk.model.datastruct;

/**
 * Device heading and tilt in degrees.
 */
public class SensorData {

    public float direction;
    public float pitch;
    public float roll;
}
