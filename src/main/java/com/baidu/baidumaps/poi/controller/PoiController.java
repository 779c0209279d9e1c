package com.baidu.baidumaps.poi.controller;

import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;

/**
 * Prepares the POI pages once the map is up: opens the search history and the favourite store
 * that they read, so the first search does not wait for them.
 */
public class PoiController {

    private static final PoiController INSTANCE = new PoiController();

    public static PoiController getInstance() {
        return INSTANCE;
    }

    public void init() {
        FavoriteHistory.getSearchHistoryInstance();
        FavoritePois.getPoiInstance();
    }
}
