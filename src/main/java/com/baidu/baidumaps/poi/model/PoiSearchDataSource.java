package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history that the search page offers, newest first.
 */
public class PoiSearchDataSource {

    private static final PoiSearchDataSource INSTANCE = new PoiSearchDataSource();

    public static PoiSearchDataSource getInstance() {
        return INSTANCE;
    }

    /**
     * At most maxNum history entries that contain keyword (all entries for an empty keyword).
     */
    public List<FavHistoryInfo> getSearchHistory(String keyword, int maxNum) {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        if (history == null) {
            return new ArrayList<FavHistoryInfo>();
        }
        List<FavHistoryInfo> list = history.getPoiHisKey(keyword == null ? "" : keyword.trim(), maxNum);
        return list == null ? new ArrayList<FavHistoryInfo>() : list;
    }
}
