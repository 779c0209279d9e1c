package com.baidu.mapframework.common.mapview;

public class MapInfoProvider {
    public static MapInfoProvider getInstance() { return null; }
}
