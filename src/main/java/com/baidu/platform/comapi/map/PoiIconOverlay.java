package com.baidu.platform.comapi.map;

/**
 * 由地图引擎绘制的 JSON 数据覆盖物。
 */
public class PoiIconOverlay extends InnerOverlay {

    private boolean accFlag;

    /** Only the exact matches of the result are drawn. */
    public void setAccFlag(boolean accFlag) {
        this.accFlag = accFlag;
    }
}
