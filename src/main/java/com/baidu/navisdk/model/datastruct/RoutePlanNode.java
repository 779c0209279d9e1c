package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A start, via or end point of a route plan. An unset point has both coordinates at
 * Integer.MIN_VALUE.
 */
public class RoutePlanNode {

    public GeoPoint mGeoPoint;
    public String mName;
    public String mDescription;
    public String mUID;
    public int mDistrictID;
    public int mFrom;

    public RoutePlanNode() {
    }

    public RoutePlanNode(GeoPoint point, String name, String uid) {
        mGeoPoint = point;
        mName = name;
        mUID = uid;
    }

    public String getName() {
        return mName;
    }

    public int getLongitudeE6() {
        return mGeoPoint == null ? Integer.MIN_VALUE : mGeoPoint.getLongitudeE6();
    }

    public int getLatitudeE6() {
        return mGeoPoint == null ? Integer.MIN_VALUE : mGeoPoint.getLatitudeE6();
    }
}
