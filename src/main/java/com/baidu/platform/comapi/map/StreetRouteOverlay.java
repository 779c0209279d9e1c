package com.baidu.platform.comapi.map;

/**
 * 街景步行路线覆盖物。
 */
public class StreetRouteOverlay extends InnerOverlay {

    /**
     * 步行导航路线图层更新的回调，返回是否已处理。
     */
    public interface WalkNaviUpdateListener {
        boolean onWNStreetRouteLayerUpdate();
    }
}
