/*
 * Static camera helpers over the shared map view. CameraState holds a center and zoom.
 * captureCameraState reads them, and animateToState animates back to them. computeBound turns a
 * point list into an integer bound, which callers can pass to the map view's fit-to-bound zoom.
 */
package com.baidu.baidumaps.track.map.overlay.draw;

import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.List;

public class MapViewHelper {
    /**
     * The no-argument constructor leaves center null and zoom 0.
     */
    public static class CameraState {
        public MapPoint center;
        public float zoom;

        public CameraState() {
        }

        public CameraState(MapPoint pt, float zoom) {
            this.center = pt;
            this.zoom = zoom;
        }
    }

    public static void animateToState(int durationMs, CameraState state) {
        // A null state is ignored, but a non-null state must have a non-null center.
        if (state != null) {
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            MapStatus mapStatus =
                    MapInfoProvider.getMapInfo().getMapStatus();
            // Longitude maps to the X center and latitude to the Y center.
            mapStatus.centerPtX = state.center.longitude;
            mapStatus.centerPtY = state.center.latitude;
            mapStatus.level = state.zoom;
            mapStatus.yOffset = 0f;
            mapView.animateTo(mapStatus, durationMs);
        }
    }

    public static CameraState captureCameraState() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        CameraState state = new CameraState();
        // Only center and zoom are kept; rotation and overlooking are not part of the state.
        state.center =  new MapPoint
                (mapView.getMapCenter().getLongitude(), mapView.getMapCenter().getLatitude());
        state.zoom = mapView.getZoomLevel();
        return state;
    }

    public static MapStatus.GeoBound getGeoBound() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        return mapView.getGeoRound();
    }

    /**
     * Returns null for a null or empty list and skips null entries. If every entry is null, all
     * four limits stay 0.
     */
    public static MapBound computeBound(List<MapPoint> list) {
        MapBound bound = null;
        if (list != null && list.size() > 0) {
            int len = list.size();
            double maxLon = 0;
            double maxLat = 0;
            double minLon = 0;
            double minLat = 0;
            MapPoint point = null;
            // The first non-null point seeds all four limits, so the else-if checks below still
            // cover every point.
            for (int i = 0; i < len && point == null; ++i) {
                point = list.get(i);
            }
            if (point != null) {
                maxLon = point.longitude;
                maxLat = point.latitude;
                minLon = point.longitude;
                minLat = point.latitude;
            }
            for (int i = 0; i < len; ++i) {
                point = list.get(i);
                if (point != null) {
                    if (point.latitude < minLat) {
                        minLat = point.latitude;
                    } else if (point.latitude > maxLat) {
                        maxLat = point.latitude;
                    }

                    if (point.longitude < minLon) {
                        minLon = point.longitude;
                    } else if (point.longitude > maxLon) {
                        maxLon = point.longitude;
                    }
                }
            }
            // Example: points (lon 10, lat 5) and (lon 3, lat 8) give MapBound(3, 5, 10, 8). The
            // int casts drop any fractional part.
            bound = new MapBound((int) minLon, (int) minLat, (int) maxLon, (int) maxLat);
        }

        return bound;
    }
}
