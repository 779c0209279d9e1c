package com.baidu.baidumaps.common.citydata;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The scenes of the nearby page's table, from the list that ships with the app (the array
 * poi_scenes, "title|word|word...", the same in every city): each a map of "title" and
 * "words" (a String[] of keywords).
 */
public class PoiSceneProvider {
    private static final PoiSceneProvider INSTANCE = new PoiSceneProvider();

    public static PoiSceneProvider getInstance() {
        return INSTANCE;
    }

    public ArrayList<HashMap<String, Object>> getScenes(String cityId) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (String item : AppContext.getContext().getResources().getStringArray(R.array.poi_scenes)) {
            String[] parts = item.split("\\|");
            HashMap<String, Object> scene = new HashMap<String, Object>();
            scene.put("title", parts[0]);
            scene.put("words", Arrays.copyOfRange(parts, 1, parts.length));
            list.add(scene);
        }
        return list;
    }
}
