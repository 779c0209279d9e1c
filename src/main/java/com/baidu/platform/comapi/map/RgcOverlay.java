package com.baidu.platform.comapi.map;

/**
 * 由地图引擎绘制的 JSON 数据覆盖物。
 */
public class RgcOverlay extends InnerOverlay {
}
