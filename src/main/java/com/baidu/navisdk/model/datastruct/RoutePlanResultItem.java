package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * One step of a planned route: what to do, how far it goes (m) and where it starts.
 */
public class RoutePlanResultItem {

    public String mInstruction;
    public int mDistance;
    public GeoPoint mGeoPoint;
}
