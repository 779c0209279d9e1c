package com.baidu.navisdk.model.modelfactory;

import com.baidu.navisdk.model.datastruct.SearchParkPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the last car park search near the destination, which the planner sets with each plan.
 */
public class PoiSearchModel {

    private final ArrayList<SearchParkPoi> mParkPois = new ArrayList<SearchParkPoi>();

    public synchronized ArrayList<SearchParkPoi> getSearchParkPoi() {
        return new ArrayList<SearchParkPoi>(mParkPois);
    }

    public synchronized void setSearchParkPoi(List<SearchParkPoi> parks) {
        mParkPois.clear();
        mParkPois.addAll(parks);
    }
}
