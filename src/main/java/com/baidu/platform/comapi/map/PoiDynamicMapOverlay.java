package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.PoiResult;

/**
 * 检索结果的动态 POI 覆盖物，数据为 PoiResult。
 */
public class PoiDynamicMapOverlay extends InnerOverlay {

    private PoiResult poiResult;

    private int poiIndex;

    /** The POI of the result that is focused. */
    public void setPoiIndex(int poiIndex) {
        this.poiIndex = poiIndex;
    }

    public void setPoiResult(PoiResult poiResult) {
        this.poiResult = poiResult;
    }
}
