package com.baidu.platform.comapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the native map controller behind MapGLSurfaceView. It keeps the listener, the
 * style mode, the gesture and click switches and the focused indoor building, answers from the
 * view's status, and captures the view into a PNG file. The stand-in keeps no tile cache.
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
        return false;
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
