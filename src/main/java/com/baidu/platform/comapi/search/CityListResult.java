/*
 * Collects other cities with results and suggested queries in two final lists that the getters
 * hand out live. ResultHelper appends to them and nothing here clears them, so parsing twice into
 * one object accumulates entries.
 */
package com.baidu.platform.comapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前城市无结果时，有结果的其他城市
 */
public class CityListResult {

    public static class Citys {
        public String mName;
        public int mCode;
        public int mNum;
    }

    private final ArrayList<Citys> citys = new ArrayList<Citys>();
    private final List<String> suggestQueries = new ArrayList<String>();

    public ArrayList<Citys> getCitys() {
        return citys;
    }

    public List<String> getSuggestQueries() {
        return suggestQueries;
    }
}
