package com.baidu.platform.comapi.map;

/**
 * 地图覆盖物的基类。
 */
public abstract class Overlay {
}
