package com.baidu.mapframework.common.util;

public class FavPoiInfoUtils {
    public static FavPoiInfoUtils getInstance() { return null; }
}
