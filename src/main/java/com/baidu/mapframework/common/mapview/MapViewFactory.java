package com.baidu.mapframework.common.mapview;

public class MapViewFactory {
    public static MapViewFactory getInstance() { return null; }
}
