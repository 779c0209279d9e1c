/*
 * Walking navigation's map switcher. save copies the map's status and traffic setting and turns
 * traffic off. restore puts back the saved status, if there is one, and then the traffic setting.
 * release forgets only the saved status; the traffic flag is kept.
 */
package com.baidu.baiduwalknavi.switcher;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.walknavi.adapter.WNaviSwitcher;

/**
 * Keeps the map as it was before walking navigation (its status and traffic layer) and puts it
 * back afterwards.
 */
public class WalkNaviSwitcher extends WNaviSwitcher {

    private MapStatus mSavedStatus;
    private boolean mSavedTraffic;

    @Override
    public void save() {
        MapViewInterface mapView = MapViewFactory.getInstance().getMapView();
        MapStatus status = mapView.getMapStatus();
        // A clone is kept so later changes to the live map status do not change the saved copy.
        mSavedStatus = status == null ? null : status.clone();
        mSavedTraffic = mapView.isTraffic();
        // Traffic stays off for the walk until restoreCompatibleOverLays or restore sets the saved
        // value back.
        mapView.setTraffic(false);
    }

    @Override
    public void restoreCompatibleOverLays() {
        MapViewFactory.getInstance().getMapView().setTraffic(mSavedTraffic);
    }

    @Override
    public void restore() {
        // With no saved status, because save never ran or release cleared it, the map keeps its
        // current position.
        if (mSavedStatus != null) {
            MapViewFactory.getInstance().getMapView().setMapStatus(mSavedStatus);
        }
        restoreCompatibleOverLays();
    }

    @Override
    public void ready() {
    }

    @Override
    public void release() {
        // After this, restore only resets traffic.
        mSavedStatus = null;
    }
}
