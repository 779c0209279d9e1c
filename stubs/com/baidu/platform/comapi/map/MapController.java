package com.baidu.platform.comapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.common.beans.map.FloorHideEvent;
import com.baidu.mapframework.common.beans.map.FloorShowEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the native map controller behind MapGLSurfaceView. It keeps the listener, the
 * style mode, the gesture and click switches, answers from the view's status, and captures the
 * view into a PNG file. As the indoor engine, it loads the city's indoor buildings from the map
 * server (qt=indoorbuildings) once, and after each status change focuses the building whose extent
 * holds the map centre at level INDOOR_LEVEL and above: it posts FloorShowEvent and a sticky
 * IndoorFloorEvent when a building comes into focus, FloorHideEvent and IndoorFloorEvent (no UI)
 * when it leaves. The stand-in keeps no tile cache.
 */
public class MapController {

    /**
     * 地图数据图层。
     */
    public enum MapLayerType {
        DEFAULT, SATELLITE, INDOOR, STREET
    }

    /**
     * 热力图类型。
     */
    public enum HeatMapType {
        CITY(0);

        private final int id;

        HeatMapType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final MapGLSurfaceView mapView;
    private final AppBaseMap baseMap = new AppBaseMap();
    private MapViewListener mapViewListener;
    private CaptureMapListener captureMapListener;
    private int styleMode;
    private boolean gesture3DEnable = true;
    private boolean mapClickEnable = true;
    private IndoorMapInfo focusedIndoorMapInfo;
    /** [left, bottom, right, top] of the focused building, in Mercator units */
    private JSONArray focusedExtent;

    /** 室内图聚焦的最低级别 */
    static final float INDOOR_LEVEL = 18;
    /** The host of the indoor data; SearchEngine.resolveHost points it at the map server. */
    static final String INDOOR_SERVER = "http://client.map.example/?qt=indoorbuildings";
    /** The city's indoor buildings once loaded; shared by all map views. */
    private static JSONArray indoorBuildings;
    private static boolean indoorLoading;
    private final Handler engineHandler = new Handler(Looper.getMainLooper());
    private final Runnable indoorFocus = new Runnable() {
        @Override
        public void run() {
            updateIndoorFocus();
        }
    };

    public MapController(MapGLSurfaceView mapView) {
        this.mapView = mapView;
    }

    public AppBaseMap getBaseMap() {
        return baseMap;
    }

    public void setMapViewListener(MapViewListener listener) {
        this.mapViewListener = listener;
    }

    public MapViewListener getMapViewListener() {
        return mapViewListener;
    }

    public void SetStyleMode(int mode) {
        this.styleMode = mode;
    }

    public void set3DGestureEnable(boolean enable) {
        this.gesture3DEnable = enable;
    }

    /**
     * Switches the engine's taps on its own base-map labels; the stand-in draws none, so a tap on
     * the blank map reaches the listener either way.
     */
    public void setMapClickEnable(boolean enable) {
        this.mapClickEnable = enable;
    }

    public float getZoomLevel() {
        return mapView.getZoomLevel();
    }

    public IndoorMapInfo getFocusedBaseIndoorMapInfo() {
        return focusedIndoorMapInfo;
    }

    /**
     * 切换聚焦楼宇的楼层；楼宇不是当前聚焦的楼宇时不变。
     */
    public boolean switchBaseIndoorMapFloor(String floor, String buildingId) {
        IndoorMapInfo info = focusedIndoorMapInfo;
        if (info == null || buildingId == null || !buildingId.equals(info.getBuildingId())) {
            return false;
        }
        focusedIndoorMapInfo = new IndoorMapInfo(info.getBuildingId(), floor, info.getFloorList(),
                info.getIdrguide(), info.getIndoorType());
        return true;
    }

    public boolean isInFocusIndoorBuilding(GeoPoint point) {
        JSONArray e = focusedExtent;
        return e != null && point != null && contains(e, point);
    }

    private static boolean contains(JSONArray e, GeoPoint p) {
        return p.getLongitude() >= e.optDouble(0) && p.getLatitude() >= e.optDouble(1)
                && p.getLongitude() <= e.optDouble(2) && p.getLatitude() <= e.optDouble(3);
    }

    /**
     * Called by the view after each status change; the focus is worked out on the main thread.
     */
    void onMapStatusChanged() {
        engineHandler.removeCallbacks(indoorFocus);
        engineHandler.post(indoorFocus);
    }

    /**
     * Focuses the building under the centre, or none, and tells the app when the focus changes.
     */
    private void updateIndoorFocus() {
        JSONObject building = null;
        JSONArray buildings = mapView.getZoomLevel() >= INDOOR_LEVEL ? loadIndoorBuildings() : null;
        if (buildings != null) {
            GeoPoint center = mapView.getMapCenter();
            for (int i = 0; i < buildings.length() && building == null; i++) {
                JSONObject b = buildings.optJSONObject(i);
                building = contains(b.optJSONArray("extent"), center) ? b : null;
            }
        }
        IndoorMapInfo old = focusedIndoorMapInfo;
        if (old != null && building != null && old.getBuildingId().equals(building.optString("uid"))) {
            return;
        }
        if (old != null) {
            focusedIndoorMapInfo = null;
            focusedExtent = null;
            EventBus.getDefault().post(new FloorHideEvent());
            IndoorFloorEvent hide = new IndoorFloorEvent();
            EventBus.getDefault().postSticky(hide);
        }
        if (building != null) {
            JSONArray list = building.optJSONArray("floors");
            String[] floors = new String[list.length()];
            String floor = list.optString(0);
            for (int i = 0; i < floors.length; i++) {
                floors[i] = list.optString(i);
                floor = "F1".equals(floors[i]) ? floors[i] : floor;
            }
            // The ground floor shows first; the data has no airport, so the type is 0 (a building).
            focusedIndoorMapInfo = new IndoorMapInfo(building.optString("uid"), floor, floors,
                    building.optInt("idrguide"), 0);
            focusedExtent = building.optJSONArray("extent");
            FloorShowEvent show = new FloorShowEvent();
            show.indoorMapInfo = focusedIndoorMapInfo;
            EventBus.getDefault().post(show);
            IndoorFloorEvent shown = new IndoorFloorEvent();
            shown.isShowUi = true;
            shown.indoorMapInfo = focusedIndoorMapInfo;
            EventBus.getDefault().postSticky(shown);
        }
    }

    /**
     * The loaded buildings, or null while a worker thread asks the server for them; once they
     * come, the focus is worked out again. A failed load is tried again at the next change.
     */
    private JSONArray loadIndoorBuildings() {
        synchronized (MapController.class) {
            if (indoorBuildings != null || indoorLoading) {
                return indoorBuildings;
            }
            indoorLoading = true;
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray loaded = null;
                try {
                    InputStream in = new URL(SearchEngine.resolveHost(INDOOR_SERVER)).openStream();
                    try {
                        loaded = new JSONObject(new String(ProtobufUtils.readStream(in), "UTF-8"))
                                .getJSONArray("buildings");
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // no server or no data: tried again at the next change
                }
                synchronized (MapController.class) {
                    indoorBuildings = loaded;
                    indoorLoading = false;
                }
                if (loaded != null) {
                    onMapStatusChanged();
                }
            }
        }, "IndoorData");
        loader.setDaemon(true);
        loader.start();
        return null;
    }

    public void cleanCache(MapLayerType type) {
    }

    public int getCacheSize(MapLayerType type) {
        return 0;
    }

    public void setCaptureMapListener(CaptureMapListener listener) {
        this.captureMapListener = listener;
    }

    /**
     * 把视图中 (x, y, w, h) 的区域存为 PNG 文件，结果由 CaptureMapListener 回调。
     */
    public void saveScreenToLocal(String path, int x, int y, int w, int h) {
        boolean ok = false;
        if (w > 0 && h > 0 && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            Bitmap full = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            mapView.draw(new Canvas(full));
            int cx = Math.max(0, Math.min(x, full.getWidth() - 1));
            int cy = Math.max(0, Math.min(y, full.getHeight() - 1));
            Bitmap part = Bitmap.createBitmap(full, cx, cy,
                    Math.min(w, full.getWidth() - cx), Math.min(h, full.getHeight() - cy));
            OutputStream out = null;
            try {
                out = new FileOutputStream(path);
                ok = part.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ok = false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (captureMapListener != null) {
            captureMapListener.onGetCaptureMap(ok);
        }
    }
}
