/*
 * Drives the indoor floor selector in the map frame. For a focused building at zoom 18 or higher
 * it shows FloorShowLayout and hides the layer, road condition and street buttons, then restores
 * them when the selector hides. Visibility is tracked through FloorShowLayout's static
 * compass-shown flag. Location callbacks and UpdatePositionEvent update the selector's location
 * floor, and other events switch floors or pass POI results. The constructor sets the initial
 * state; onStateCreate registers for events and location, and onStateDestroy removes both.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.baidumaps.indoormap.locate.IndoorFindCarManager;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.beans.map.FloorHideEvent;
import com.baidu.mapframework.common.beans.map.FloorPoiResultEvent;
import com.baidu.mapframework.common.beans.map.FloorShowEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.IndoorMapInfo;

import de.greenrobot.event.EventBus;

public class FloorShowAction implements Stateful {

    /**
     * Zoom level below which the floor selector stays hidden even when a building is focused.
     */
    static final int MIN_LEVEL_SHOW_INDOOR_FLOOR = 18;
    private View parent;
    private FloorShowLayout floorShowLayout;
    private EventBus mEventBus;
    private View floorGuide;
    private View redPoint;
    /**
     * When true, showMapsLayer does nothing, so the map buttons stay hidden once hidden.
     */
    private boolean isSelectPointTask = false;

    /**
     * Assumes all four views exist in parent; a missing id would fail on the null view.
     */
    private void hideMapsLayer(){
        if (parent != null) {
            parent.findViewById(R.id.rl_layer).setVisibility(View.GONE);
            parent.findViewById(R.id.road_condition).setVisibility(View.GONE);
            parent.findViewById(R.id.road_condition_container).setVisibility(View.GONE);
            parent.findViewById(R.id.map_street_layout).setVisibility(View.GONE);
        }
    }

    private void showMapsLayer(){
        if (parent != null) {
            if(!isSelectPointTask){
                parent.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.road_condition).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.road_condition_container).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.map_street_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    public FloorShowAction(final View view, boolean isSelectPoint) {
        parent = view;
        isSelectPointTask = isSelectPoint;
        FloorShowLayout.setCompassView(parent.findViewById(R.id.map_clear));

        floorShowLayout = (FloorShowLayout) parent.findViewById(R.id.floor_show_layout);
        floorGuide = parent.findViewById(R.id.rl_floor_guide);
        redPoint = parent.findViewById(R.id.vw_floor_guide_hot);

        // Example: a focused building at zoom 17 gives 17 < 18, so the selector is hidden; at zoom
        // 18 it is shown with that building's info.
        IndoorMapInfo mapInfo = IndoorFindCarManager.getFocusedIndoorMapInfo();
        if (mapInfo == null || MapViewFactory.getInstance().getMapView().getZoomLevel() <
                MIN_LEVEL_SHOW_INDOOR_FLOOR) {
            showFloorLayout(false, null);
        } else {
            showFloorLayout(true, IndoorFindCarManager.getFocusedIndoorMapInfo());
        }

        // Reads the flag that showFloorLayout has just set, so the map buttons end up opposite to
        // the selector.
        if(FloorShowLayout.isCompassShown()){
            hideMapsLayer();
        }else{
            showMapsLayer();
        }

        // Assigned last but used only in the state callbacks, which run after construction.
        mEventBus = EventBus.getDefault();
    }

    public FloorShowAction(final View view) {
        this(view, false);
    }

    /**
     * Registered only between onStateCreate and onStateDestroy. Ids are upper-cased, and null ids
     * stay null. It passes false as the last argument, where the position event passes true.
     */
    private LocationChangeListener locationListener = new LocationChangeListener() {

        @Override
        public LocationChangeListener.CoordType onGetCoordType() {
            return null;
        }

        @Override
        public void onLocationChange(LocationManager.LocData locationData) {
            String floorId = locationData.floorId == null ? null : locationData.floorId.toUpperCase();
            String builderId = locationData.buildingId == null ? null : locationData.buildingId.toUpperCase();
            floorShowLayout.setLocationFloor(floorId, builderId, false);
        }
    };

    @Override
    public void onStateCreate() {
        mEventBus.register(this);
        LocationManager.getInstance().addLocationChangeLister(locationListener);
    }

    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
        LocationManager.getInstance().removeLocationChangeLister(locationListener);
    }

    private void onEventMainThread(final FloorShowEvent event) {
        showFloorLayout(true, event.indoorMapInfo);
        hideMapsLayer();
    }

    private void onEventMainThread(final FloorHideEvent event) {
        showFloorLayout(false, null);
        showMapsLayer();
    }

    /**
     * Showing requires a non-null indoorMapInfo, since getIdrguide is called on it. The guide
     * button appears only when getIdrguide() is 1, with the red dot following the hot flag. The
     * compass flag is set before setCompassPosition so the compass position matches the new state.
     */
    private void showFloorLayout(final boolean showFloor,
                                 final IndoorMapInfo indoorMapInfo) {
        if (showFloor) {
            FloorShowLayout.setCompassShown(true);
            floorShowLayout.setVisibility(View.VISIBLE);
            floorShowLayout.setMapInfo(indoorMapInfo);
            parent.findViewById(R.id.ll_floor_layout).setVisibility(View.VISIBLE);
            if (floorGuide != null) {
                if (indoorMapInfo.getIdrguide() == 1) {
                    floorGuide.setVisibility(View.VISIBLE);
                    if(GlobalConfig.getInstance().isFloorGuideHot()) {
                        redPoint.setVisibility(View.VISIBLE);
                    } else {
                        redPoint.setVisibility(View.GONE);
                    }
                } else {
                    floorGuide.setVisibility(View.GONE);
                }
            }
        } else {
            floorShowLayout.setVisibility(View.GONE);
            FloorShowLayout.setCompassShown(false);
            parent.findViewById(R.id.ll_floor_layout).setVisibility(View.GONE);
        }
        setCompassPosition();
    }

    /**
     * Public so SimpleMapLayout can re-place the compass after the clear button changes. The
     * compass moves above the floor selector when it is shown and resets otherwise.
     */
    public void setCompassPosition() {
        if (floorShowLayout != null) {
            if (FloorShowLayout.isCompassShown()) {
                floorShowLayout.updateCompassPosition();
            } else {
                floorShowLayout.resetCompassPortrait();
            }
        }
    }

    private void onEventMainThread(SetCurFloorToViewEvent event) {
        floorShowLayout.switchFloor(event.currentFloorStr, event.buildingId);
    }

    private void onEventMainThread(UpdatePositionEvent updatePositionEvent) {
        LocationManager.LocData locData = updatePositionEvent.getLocData();
        if (locData != null) {
            String floorId = locData.floorId == null ? null : locData.floorId.toUpperCase();
            String builderId = locData.buildingId == null ? null : locData.buildingId.toUpperCase();
            floorShowLayout.setLocationFloor(floorId, builderId, true);
        }
    }

    /**
     * Passes search results straight to the layout, with no null check on the result.
     */
    private void onEventMainThread(FloorPoiResultEvent event) {
        floorShowLayout.onPoiResultLoaded(event.poiResult);
    }
}
