package com.baidu.platform.comjni.map.basemap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native base-map engine handle behind MapController. It keeps the layer, heat
 * map and fog-of-war switches that the Java side sets. It holds no map data: it finds no map
 * objects near a point and knows no city records.
 */
public class AppBaseMap {

    private static int nextId = 1;

    private final int id;
    private final Map<Integer, Boolean> layers = new HashMap<Integer, Boolean>();
    private boolean hotMapShown;
    private int hotMapType;
    private boolean mistMapShown;
    private boolean foreground = true;

    public AppBaseMap() {
        synchronized (AppBaseMap.class) {
            id = nextId++;
        }
    }

    public int GetId() {
        return id;
    }

    /**
     * 点 (x, y) 半径 r 像素内的地图对象（JSON）；没有时返回 null。
     */
    public String GetNearlyObjID(int layerId, int x, int y, int r) {
        return null;
    }

    /**
     * 城市信息（JSON: cx, cy, level）；没有城市数据时返回 null。
     */
    public String GetCityInfoByID(int cityId) {
        return null;
    }

    public synchronized void ShowHotMap(boolean show, int type) {
        hotMapShown = show;
        hotMapType = type;
    }

    public synchronized void ShowMistMap(boolean show, String bduss) {
        mistMapShown = show;
    }

    public synchronized void ClearMistmapLayer() {
        mistMapShown = false;
    }

    public synchronized void ShowLayers(int layer, boolean show) {
        layers.put(layer, show);
    }

    public synchronized void UpdateLayers(int layer) {
    }

    public synchronized void OnBackground() {
        foreground = false;
    }

    public synchronized void OnForeground() {
        foreground = true;
    }
}
