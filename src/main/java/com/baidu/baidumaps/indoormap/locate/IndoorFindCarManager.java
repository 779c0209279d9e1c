/*
 * Process-wide singleton holding one finding-car flag, plus a static lookup of the indoor map info
 * focused on the map view.
 */
package com.baidu.baidumaps.indoormap.locate;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapController;

/**
 * 室内 找车 逻辑
 */
public class IndoorFindCarManager {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static final class Holder{
        private static final IndoorFindCarManager INSTANCE = new IndoorFindCarManager();
    }

    public static IndoorFindCarManager getInstance(){
        return Holder.INSTANCE;
    }

    private IndoorFindCarManager(){

    }

    /**
     * 获取当前聚焦的室内地图信息
     */
    public static IndoorMapInfo getFocusedIndoorMapInfo() {
        MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        // Returns null when the map view has no controller.
        return mapController == null ? null : mapController.getFocusedBaseIndoorMapInfo();
    }

    /**
     * Starts false until setFindingCar is called.
     */
    private boolean findingCar;

    public void setFindingCar(boolean findingCar) {
        this.findingCar = findingCar;
    }

    public boolean getFindingCar(){
        return findingCar;
    }
}
