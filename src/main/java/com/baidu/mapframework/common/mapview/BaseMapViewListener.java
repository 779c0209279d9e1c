/*
 * Routes clicks on the shared map view to overridable hooks for one page. onStateCreate installs
 * this object as the map controller's listener and adds a long-press gesture listener.
 * onStateDestroy removes the gesture listener, and clears the controller's listener only if it is
 * still this one. Background clicks become geo points through the view's projection; POI and
 * map-object clicks pass their first object to onPoiMarkerClick, and item clicks reach
 * onTap(index). The three onTap methods return false unless a page overrides them, and
 * onMapAnimationFinish posts a MapAnimationFinishEvent on the default EventBus.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapViewListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Hears the clicks on the app's map view while its page lives (from onStateCreate to
 * onStateDestroy) and hands each to the hook for what was hit; pages override the hooks they
 * handle.
 */
public class BaseMapViewListener implements MapViewListener, BaiduMapItemizedOverlay.OnTapListener, Stateful {
    protected Context mContext;
    protected MapGLSurfaceView mMapView;

    /**
     * Converts the press's pixel coordinates with the projection of mMapView as it is at press
     * time, which is the view onStateCreate last fetched.
     */
    private final GestureDetector.SimpleOnGestureListener longPressListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            onMapLongPress(mMapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
        }
    };

    public BaseMapViewListener() {
        // Uses the application context when the page gives none.
        this(AppContext.getContext());
    }

    public BaseMapViewListener(Context context) {
        this.mContext = context;
        // Fetched here so mMapView is non-null before the state is created. onStateCreate fetches
        // it again because MapViewFactory.destroy can lead to a new view being built.
        this.mMapView = MapViewFactory.getInstance().getMapView();
    }

    @Override
    public void onStateCreate() {
        mMapView = MapViewFactory.getInstance().getMapView();
        // Replaces whatever listener the controller held. onStateDestroy reads it back to learn
        // whether this one is still installed.
        mMapView.getController().setMapViewListener(this);
        mMapView.addSimpleOnGestureListener(longPressListener);
    }

    @Override
    public void onStateDestroy() {
        mMapView.removeSimpleOnGestureListener(longPressListener);
        // The identity check keeps a listener that another page installed after this one from
        // being cleared.
        if (mMapView.getController().getMapViewListener() == this) {
            mMapView.getController().setMapViewListener(null);
        }
    }

    /** A long press on the map, at the point pressed. */
    public void onMapLongPress(GeoPoint geoPt) {
    }

    /** Whether a bubble of this listener shows on the map; the base shows none. */
    public boolean isBubbleViewShow() {
        return false;
    }

    protected void onLocationPointClick(MapObj mapObj) {
    }

    protected void onCompassClick(MapObj mapObj) {
    }

    protected void onFavouritePoiClick(MapObj mapObj) {
    }

    protected void onPoiMarkerClick(MapObj mapObj) {
    }

    /** A click on the map where nothing is. */
    protected void onMapPointClick(GeoPoint geoPt) {
        onGeoPointClick(geoPt);
    }

    protected void onGeoPointClick(GeoPoint geoPoint) {
    }

    @Override
    public boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
        return false;
    }

    @Override
    public boolean onTap(int index, int clickIndex, GeoPoint p) {
        return false;
    }

    @Override
    public void onClickedBackground(int x, int y) {
        // Uses the factory's current view, not mMapView, for the projection. For example, a tap at
        // pixel (100, 200) becomes the geo point under it and goes through onMapPointClick to
        // onGeoPointClick.
        onMapPointClick(MapViewFactory.getInstance().getMapView().getProjection().fromPixels(x, y));
    }

    @Override
    public void onClickedPoiObj(List<MapObj> objList) {
        // A null or empty list is ignored; when several objects are hit, only the first is
        // handled.
        if (objList != null && !objList.isEmpty()) {
            onPoiMarkerClick(objList.get(0));
        }
    }

    @Override
    public void onClickedMapObj(List<MapObj> objList) {
        // Map-object clicks take the same path as POI clicks.
        onClickedPoiObj(objList);
    }

    @Override
    public void onClickedItem(int index, GeoPoint point, int layerId) {
        // The geo point and layer id are dropped; only the index reaches onTap.
        onTap(index);
    }

    @Override
    public void onClickedItem(int index, int subIndex, GeoPoint point, int layerId) {
        // The sub-index is dropped, so a click on part of an item is handled like a click on the
        // item itself.
        onClickedItem(index, point, layerId);
    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj obj) {
    }

    @Override
    public void onClickedStreetPopup(String popup) {
    }

    @Override
    public void onClickStreetArrow(MapObj obj) {
    }

    @Override
    public void onClickStreetSurface(MapObj obj) {
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> objList) {
    }

    @Override
    public void onClickedPopup(int index) {
    }

    /** The map has come to rest: those that follow the map's moves hear it on the bus. */
    @Override
    public void onMapAnimationFinish() {
        EventBus.getDefault().post(new MapAnimationFinishEvent());
    }

    @Override
    public void onClickedRouteObj(List<MapObj> objList) {
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> objList) {
    }
}
