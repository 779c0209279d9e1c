/*
 * Listens for Show and Hide on the EventBus while its state lives. Each event saves the choice in
 * GlobalConfig, then tells the base map to show or hide the city heat map. onStateCreate applies
 * the saved setting once, so the layer matches it when a page opens.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

/**
 * The city heat map layer, switched from the layer list (Show and Hide) and kept in GlobalConfig.
 */
public class HotLayerAction implements Stateful {
    public static class Show implements LayerShow {
    }

    public static class Hide implements LayerHide {
    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
        // Applied after registering, so a Show or Hide posted from here on also reaches the
        // handlers.
        showHotMap(GlobalConfig.getInstance().isHotMapLayerOn());
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(Show event) {
        GlobalConfig.getInstance().setHotMapLayerOn(true);
        showHotMap(true);
    }

    private void onEventMainThread(Hide event) {
        GlobalConfig.getInstance().setHotMapLayerOn(false);
        showHotMap(false);
    }

    private void showHotMap(boolean show) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // Without a controller nothing is drawn, but the event handlers have already changed the
        // setting in GlobalConfig.
        if (mapView.getController() != null) {
            mapView.getController().getBaseMap().ShowHotMap(show, MapController.HeatMapType.CITY.getId());
        }
    }
}
