package com.baidu.mapframework.common.mapview;

public class MapViewConfig {
    public static MapViewConfig getInstance() { return null; }
}
