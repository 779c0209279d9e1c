/*
 * Receives map click callbacks and ignores all of them except item clicks, whose index it forwards
 * to the TrailView set through setController. Every other callback has an empty body, and both
 * onTap variants return true without acting. The controller can be swapped or cleared at any time,
 * and between clearController and the next setController item clicks are dropped.
 */
package com.baidu.baidumaps.track.map.click;

import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.baidumaps.track.map.collect.TrailView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

public class MapClickListener extends MapViewListener2 {

    private TrailView controller;

    public MapClickListener() {
    }

    public void setController(TrailView controller) {
        this.controller = controller;
    }

    public void clearController() {
        this.controller = null;
    }

    @Override
    public void onClickedBackground(int x, int y) {

    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj mapObj) {

    }

    @Override
    protected void onFavouritePoiClick(MapObj mapObj) {

    }

    @Override
    protected void onLocationPointClick(MapObj mapObj) {

    }

    /**
     * Returns true without handling the tap.
     */
    @Override
    public boolean onTap(int index) {
        return true;
    }

    @Override
    public boolean onTap(GeoPoint point, MapGLSurfaceView mapGLSurfaceView) {
        return true;
    }

    @Override
    public void onClickedPopup(int index) {

    }

    @Override
    public void onClickedItem(int index, GeoPoint pt, int layerId) {
        // Index -1 is not forwarded; any other index goes to onItemSelected, but only while a
        // controller is set.
        if (index != -1) {
            if (this.controller != null) {
                this.controller.onItemSelected(index);
            }
        }
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> mapObjList) {

    }

    @Override
    public void onClickedRouteObj(List<MapObj> routeObjList) {

    }

    @Override
    public void onClickedPoiObj(List<MapObj> poiObjList) {

    }

    @Override
    protected void onGeoPointClick(GeoPoint geoPoint) {

    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {

    }
}
