package com.baidu.baidumaps.common.citydata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scenes searched around a point ("poipoint" mode of the nearby page): a title and its words.
 */
public class PoiSceneProvider {
    private static final String[][] SCENES = {
            {"吃", "美食", "小吃快餐", "咖啡厅", "甜点"},
            {"住", "酒店", "快捷酒店", "宾馆"},
            {"行", "公交站", "地铁站", "停车场", "加油站"},
            {"玩", "景点", "电影院", "KTV", "公园"},
            {"生活", "银行", "超市", "药店", "医院"},
    };

    private static final PoiSceneProvider INSTANCE = new PoiSceneProvider();

    public static PoiSceneProvider getInstance() {
        return INSTANCE;
    }

    public ArrayList<HashMap<String, Object>> getScenes(String cityId) {
        ArrayList<HashMap<String, Object>> scenes = new ArrayList<HashMap<String, Object>>();
        for (String[] scene : SCENES) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("title", scene[0]);
            String[] words = new String[scene.length - 1];
            System.arraycopy(scene, 1, words, 0, words.length);
            item.put("words", words);
            scenes.add(item);
        }
        return scenes;
    }
}
