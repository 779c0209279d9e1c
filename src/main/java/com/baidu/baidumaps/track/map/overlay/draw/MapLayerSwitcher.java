/*
 * Puts the map into a plain state and later puts it back. attachLayout and restoreLayout save and
 * hide three layout controls, then restore them along with the saved map view listener.
 * suspendLayers records and switches off the 3D gesture, hot map, traffic, street road, satellite,
 * favourite, location and POI layers, and flattens the camera. resumeLayers writes the saved
 * values back. resumeLayers reads savedCamera, which only suspendLayers sets, so suspendLayers
 * must run first.
 */
package com.baidu.baidumaps.track.map.overlay.draw;

import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;

public class MapLayerSwitcher {

    private DefaultMapLayout layout;
    /**
     * Visibility values that attachLayout read, kept for restoreLayout.
     */
    private int roadConditionVisibility;
    private int rlLayerVisibility;
    private int locationVisibility;
    private BaseMapViewListener mapViewListener;
    private boolean wasStreetRoadOn;
    private boolean wasSatelliteOn;
    private boolean wasHotMapOn;
    private boolean wasTrafficOn;
    private boolean wasLocationOverlayShown;
    private boolean wasFavouriteOn;
    private boolean wasPoiOverlayShown;
    private boolean wasPoiBkgShown;
    /**
     * Taken from GlobalConfig's 3D setting and later applied to the 3D gesture switch.
     */
    public boolean was3DEnabled;
    /**
     * Center and zoom from before suspendLayers; overlooking, rotation and yOffset are stored in
     * the fields below.
     */
    private MapViewHelper.CameraState savedCamera;
    private int savedOverlooking;
    private int savedRotation;
    private float savedYOffset;

    public void attachLayout(DefaultMapLayout layout) {
        this.layout = layout;
        // The map status is initialised before the controls are read and hidden.
        layout.initMapStatus();
        roadConditionVisibility = layout.findViewById(R.id.road_condition_container).getVisibility();
        rlLayerVisibility = layout.findViewById(R.id.rl_layer).getVisibility();
        locationVisibility = layout.findViewById(R.id.location).getVisibility();
        // Two controls become INVISIBLE and keep their space in the layout; the location control
        // becomes GONE and frees its space.
        layout.findViewById(R.id.road_condition_container).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.rl_layer).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.location).setVisibility(View.GONE);
        // Saved so restoreLayout can put it back if a caller installs its own listener in the
        // meantime.
        mapViewListener = layout.getMapViewListener();
    }

    public void restoreLayout() {
        layout.findViewById(R.id.road_condition_container).setVisibility(roadConditionVisibility);
        layout.findViewById(R.id.rl_layer).setVisibility(rlLayerVisibility);
        layout.findViewById(R.id.location).setVisibility(locationVisibility);
        layout.setMapViewListener(mapViewListener);
    }

    public void hideOverlayLayers(){
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // ShowLayers changes the visibility of layer 4, and UpdateLayers applies the change.
        mapView.getController().getBaseMap().ShowLayers(4, false);
        mapView.getController().getBaseMap().UpdateLayers(4);
    }

    public void showOverlayLayers() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        mapView.getController().getBaseMap().ShowLayers(4, true);
        mapView.getController().getBaseMap().UpdateLayers(4);
    }

    public void suspendLayers() {
        suspendLayers(true);
    }

    /**
     * hideLocationOverlay only decides whether the location overlay is hidden or forced visible;
     * its earlier state is saved either way.
     */
    public void suspendLayers(boolean hideLocationOverlay) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

        was3DEnabled = GlobalConfig.getInstance().isOpen3D();
        mapView.getController().set3DGestureEnable(false);

        wasHotMapOn = GlobalConfig.getInstance().isHotMapLayerOn();
        mapView.getController().getBaseMap().ShowHotMap(false, 0);

        // Traffic is switched off both on the view and in MapViewConfig, and resumeLayers restores
        // both.
        wasTrafficOn = MapViewConfig.getInstance().isTraffic();
        mapView.setTraffic(false);
        MapViewConfig.getInstance().setTraffic(false);
        wasStreetRoadOn = mapView.isStreetRoad();
        wasSatelliteOn = mapView.isSatellite();
        mapView.setStreetRoad(false);
        mapView.setSatellite(false);

        //关闭收藏夹图层
        wasFavouriteOn = GlobalConfig.getInstance().isFavouriteLayerOn();
        GlobalConfig.getInstance().setFavouriteLayerOnOff(false);
        InnerOverlay favoriteOverlay = (InnerOverlay) mapView.getOverlay(FavoriteOverlay.class);
        if (favoriteOverlay != null) {
            favoriteOverlay.SetOverlayShow(false);
        }
        InnerOverlay locationOverlay = (InnerOverlay) mapView.getOverlay(LocationOverlay.class);
        //保存是否显示的状态
        wasLocationOverlayShown = (locationOverlay != null && locationOverlay.IsOverlayShow());
        // When hideLocationOverlay is false, the overlay is shown even if it was hidden before.
        if (locationOverlay != null) {
            if(hideLocationOverlay) {
                locationOverlay.SetOverlayShow(false);
            } else {
                locationOverlay.SetOverlayShow(true);
            }
        }
        InnerOverlay poiOverlay = (InnerOverlay) mapView.getOverlay(PoiOverlay.class);
        InnerOverlay poiBkgOverlay = (InnerOverlay) mapView.getOverlay(PoiBkgOverlay.class);
        //保存是否显示的状态
        wasPoiOverlayShown = poiOverlay != null && poiOverlay.IsOverlayShow();
        wasPoiBkgShown = poiBkgOverlay != null && poiBkgOverlay.IsOverlayShow();
        if (poiOverlay != null) {
            poiOverlay.SetOverlayShow(false);
        }
        if (poiBkgOverlay != null) {
            poiBkgOverlay.SetOverlayShow(false);
        }
        // The camera is captured before overlooking, rotation and yOffset are reset, so
        // resumeLayers gets the user's view back.
        savedCamera = MapViewHelper.captureCameraState();
        savedOverlooking = mapView.getMapStatus().overlooking;
        savedRotation = mapView.getMapStatus().rotation;
        savedYOffset = mapView.getMapStatus().yOffset;
        // Only these three fields change; the center and zoom in the fetched status carry over
        // into setMapStatus.
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        mapStatus.overlooking = 0;
        mapStatus.rotation = 0;
        mapStatus.yOffset = 0f;
        mapView.setMapStatus(mapStatus);
    }

    public void resumeLayers() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        InnerOverlay favoriteOverlay = (InnerOverlay) mapView.getOverlay(FavoriteOverlay.class);
        // The favourite setting in GlobalConfig is restored even when the overlay itself is
        // missing.
        GlobalConfig.getInstance().setFavouriteLayerOnOff(wasFavouriteOn);
        if (favoriteOverlay != null) {
            favoriteOverlay.SetOverlayShow(wasFavouriteOn);
        }
        InnerOverlay locationOverlay = (InnerOverlay) mapView.getOverlay(LocationOverlay.class);
        InnerOverlay poiOverlay = (InnerOverlay) mapView.getOverlay(PoiOverlay.class);
        InnerOverlay poiBkgOverlay = (InnerOverlay) mapView.getOverlay(PoiBkgOverlay.class);
        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(wasLocationOverlayShown);
        }
        if (poiOverlay != null) {
            poiOverlay.SetOverlayShow(wasPoiOverlayShown);
        }
        if (poiBkgOverlay != null) {
            poiBkgOverlay.SetOverlayShow(wasPoiBkgShown);
        }
        mapView.getController().set3DGestureEnable(was3DEnabled);
        mapView.getController().getBaseMap().ShowHotMap(wasHotMapOn, 0);
        mapView.setTraffic(wasTrafficOn);
        MapViewConfig.getInstance().setTraffic(wasTrafficOn);
        mapView.setStreetRoad(wasStreetRoadOn);
        mapView.setSatellite(wasSatelliteOn);
        // Center and zoom come from savedCamera, so the map returns to its position before
        // suspendLayers, whatever camera moves came in between.
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        mapStatus.overlooking = savedOverlooking;
        mapStatus.rotation = savedRotation;
        mapStatus.yOffset = savedYOffset;
        mapStatus.centerPtX = savedCamera.center.longitude;
        mapStatus.centerPtY = savedCamera.center.latitude;
        mapStatus.level = savedCamera.zoom;
        mapView.setMapStatus(mapStatus);
    }
}
