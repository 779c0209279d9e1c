package com.baidu.platform.comapi.map;

/**
 * POI 子点覆盖物。
 */
public class PoiChildPointOverlay extends InnerOverlay {

    private int poiIndex;

    public void setPoiIndex(int poiIndex) {
        this.poiIndex = poiIndex;
    }
}
