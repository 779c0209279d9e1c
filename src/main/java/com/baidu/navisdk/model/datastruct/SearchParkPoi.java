package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A car park found near the destination: name, the point to drive to, distance (m) from the
 * destination.
 */
public class SearchParkPoi {

    public String mName;
    public GeoPoint mGuidePoint;
    public int mDistance;
}
