package com.baidu.baidumaps.common.citydata;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.AppContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The category buttons of the nearby page, from the list that ships with the app (the array
 * nearby_categories, "title|keyword|action", the same in every city): each a map of "title",
 * "key" (the keyword searched) and "action" (a scene to open, "scene:<id>", or empty).
 */
public class DiamondCategoryProvider {
    private static final DiamondCategoryProvider INSTANCE = new DiamondCategoryProvider();

    public static DiamondCategoryProvider getInstance() {
        return INSTANCE;
    }

    public ArrayList<HashMap<String, String>> getCategories(String cityId) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (String item : AppContext.getContext().getResources().getStringArray(R.array.nearby_categories)) {
            String[] parts = item.split("\\|", -1);
            HashMap<String, String> category = new HashMap<String, String>();
            category.put("title", parts[0]);
            category.put("key", parts[1]);
            category.put("action", parts[2]);
            list.add(category);
        }
        return list;
    }
}
