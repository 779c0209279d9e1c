package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * 地图上的点击与动画回调。
 */
public interface MapViewListener {

    void onClickedItem(int index, GeoPoint point, int layerId);

    void onClickedItem(int index, int subIndex, GeoPoint point, int layerId);

    void onClickedStreetIndoorPoi(MapObj obj);

    void onClickedStreetPopup(String popup);

    void onClickStreetArrow(MapObj obj);

    void onClickStreetSurface(MapObj obj);

    void onClickedBackground(int x, int y);

    void onClickedMapObj(List<MapObj> objList);

    void onClickedItsMapObj(List<ItsMapObj> objList);

    void onClickedPoiObj(List<MapObj> objList);

    void onClickedPopup(int index);

    void onMapAnimationFinish();

    void onClickedRouteObj(List<MapObj> objList);

    void onClickedRouteLabelObj(List<MapObj> objList);
}
