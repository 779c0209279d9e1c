package com.baidu.platform.comapi.map.event;

/**
 * 指南针校准完成的事件。
 */
public class SensorCalibrationDoneEvent {
}
