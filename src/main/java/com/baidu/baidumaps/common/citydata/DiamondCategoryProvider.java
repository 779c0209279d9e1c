package com.baidu.baidumaps.common.citydata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The category buttons of the nearby page. Each has a title and an action: "scene:N" opens a
 * scene (the page's handler message N), "search" searches the title's keyword nearby.
 */
public class DiamondCategoryProvider {
    private static final String[][] CATEGORIES = {
            {"找美食", "scene:121", "美食"},
            {"订酒店", "scene:120", "酒店"},
            {"看电影", "scene:112", "电影院"},
            {"搜景点", "scene:126", "景点"},
            {"叫外卖", "scene:124", "外卖"},
            {"查团购", "search", "团购"},
            {"周末去哪儿", "scene:123", "周末去哪儿"},
            {"用车", "search", "停车场"},
            {"银行", "search", "银行"},
            {"超市", "search", "超市"},
            {"加油站", "search", "加油站"},
            {"公交站", "search", "公交站"},
    };

    private static final DiamondCategoryProvider INSTANCE = new DiamondCategoryProvider();

    public static DiamondCategoryProvider getInstance() {
        return INSTANCE;
    }

    /** The same categories in every city. */
    public ArrayList<HashMap<String, String>> getCategories(String cityId) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (String[] c : CATEGORIES) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("title", c[0]);
            item.put("action", c[1]);
            item.put("key", c[2]);
            list.add(item);
        }
        return list;
    }
}
