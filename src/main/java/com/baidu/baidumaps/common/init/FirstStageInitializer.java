package com.baidu.baidumaps.common.init;

import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

/**
 * First step after the engine starts: opens the user's stores that the first screens read, the
 * search history and the favourite places and routes (teardown closes them).
 */
public class FirstStageInitializer {
    public static void init() {
        FavoriteHistory.getSearchHistoryInstance();
        FavoritePois.getPoiInstance();
        FavoriteRoutes.getRouteInstance();
    }
}
