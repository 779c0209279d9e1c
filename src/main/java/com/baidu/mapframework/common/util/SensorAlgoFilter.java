package com.baidu.mapframework.common.util;

public class SensorAlgoFilter {
    public static SensorAlgoFilter getInstance() { return null; }
}
