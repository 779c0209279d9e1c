package com.baidu.platform.comjni.map.basemap;

import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native base-map engine handle behind MapController. It keeps the layer, heat
 * map and fog-of-war switches that the Java side sets. It finds no map objects near a point; a
 * city's record (centre and level) it asks of the map server by the city's code (qt=cen) and keeps.
 */
public class AppBaseMap {

    /** The host of the city records; SearchEngine.resolveHost points it at the map server. */
    static final String CITY_SERVER = "http://client.map.example/?qt=cen&c=";
    /** The city records once loaded, by code; shared by all map handles. */
    private static final Map<Integer, String> CITIES = new HashMap<Integer, String>();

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
        synchronized (CITIES) {
            if (CITIES.containsKey(cityId)) {
                return CITIES.get(cityId);
            }
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(SearchEngine.resolveHost(CITY_SERVER + cityId))
                    .openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            byte[] answer = ProtobufUtils.readStream(in);
            in.close();
            JSONObject city = new JSONObject(new String(answer, "UTF-8")).optJSONObject("current_city");
            if (city == null) {
                return null;
            }
            String info = new JSONObject().put("cx", city.getInt("x")).put("cy", city.getInt("y"))
                    .put("level", city.getInt("level")).toString();
            synchronized (CITIES) {
                CITIES.put(cityId, info);
            }
            return info;
        } catch (Exception e) {
            // no server or no such city
            return null;
        }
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
