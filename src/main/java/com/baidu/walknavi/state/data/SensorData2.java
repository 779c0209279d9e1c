package com.baidu.walknavi.state.data;

/**
 * Filtered accelerations (m/s2) and heading, pitch and roll (degrees) of the device.
 */
public class SensorData2 {

    public float accelX;
    public float accelY;
    public float accelZ;
    public float direction;
    public float pitch;
    public float roll;

    public SensorData2 copy() {
        SensorData2 d = new SensorData2();
        d.accelX = accelX;
        d.accelY = accelY;
        d.accelZ = accelZ;
        d.direction = direction;
        d.pitch = pitch;
        d.roll = roll;
        return d;
    }
}
