package com.baidu.platform.comapi.dataengine;

/**
 * 地图数据引擎的结果回调。
 */
public interface MapDataEngineListener {
    void onGetDataEngineRst(int msgType, int dataType);
}
