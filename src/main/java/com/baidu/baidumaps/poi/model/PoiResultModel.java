package com.baidu.baidumaps.poi.model;

import com.baidu.entity.pb.PoiResult;

/**
 * Checks what a POI result carries before it is used.
 */
public class PoiResultModel {

    /** The result names its city. */
    public static final int CHECK_CITY = 1;
    /** The result has POIs. */
    public static final int CHECK_CONTENTS = 2;

    private static final PoiResultModel INSTANCE = new PoiResultModel();

    public static PoiResultModel getInstance() {
        return INSTANCE;
    }

    public boolean checkResult(PoiResult result, int check) {
        if (result == null) {
            return false;
        }
        switch (check) {
            case CHECK_CITY:
                return result.hasCurrentCity();
            case CHECK_CONTENTS:
                return result.getContentsCount() > 0;
            default:
                return false;
        }
    }
}
