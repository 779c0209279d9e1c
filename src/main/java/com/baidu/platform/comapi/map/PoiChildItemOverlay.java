package com.baidu.platform.comapi.map;

/**
 * POI 子点（文字项）覆盖物。
 */
public class PoiChildItemOverlay extends InnerOverlay {

    private int poiIndex;
    private boolean showSpecialChild;

    public void setPoiIndex(int poiIndex) {
        this.poiIndex = poiIndex;
    }

    public void setShowSpecialChild(boolean showSpecialChild) {
        this.showSpecialChild = showSpecialChild;
    }
}
