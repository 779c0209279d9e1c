package com.baidu.mapframework.common.mapview;

public interface MapInfo {
}
