package com.baidu.walknavi.sensor;

import com.baidu.walknavi.state.data.SensorData2;

/**
 * sensor监听接口
 */
public interface SensorListener {
    /**
     * SensorTracker calls this once per sensor event while holding its pendingData lock.
     */
    void onSensorData(SensorData2 data);
}
