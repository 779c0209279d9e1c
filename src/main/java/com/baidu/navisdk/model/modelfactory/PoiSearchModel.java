package com.baidu.navisdk.model.modelfactory;

import com.baidu.navisdk.model.datastruct.SearchParkPoi;

import java.util.ArrayList;

/**
 * Results of the last car park search near the destination. This engine has no park data, so
 * there are none.
 */
public class PoiSearchModel {

    private final ArrayList<SearchParkPoi> mParkPois = new ArrayList<SearchParkPoi>();

    public synchronized ArrayList<SearchParkPoi> getSearchParkPoi() {
        return new ArrayList<SearchParkPoi>(mParkPois);
    }
}
