/*
 * Holds one int layer id, set by the constructor and replaced by switchLayer for any non-zero id,
 * so on layer 5 switchLayer(0) leaves it at 5.
 */
package com.baidu.platform.comapi.map;

/**
 * 带路况的驾车路线覆盖物，每条路线占一个图层，mLayerID 为当前图层号。
 */
public class ITSRouteOverlay extends InnerOverlay {

    public int mLayerID;

    public ITSRouteOverlay(int layerId) {
        this.mLayerID = layerId;
    }

    /**
     * 把本覆盖物换到给定图层之上；给定图层为 0 时保持原图层。
     */
    public void switchLayer(int layerId) {
        if (layerId != 0) {
            mLayerID = layerId;
        }
    }
}
