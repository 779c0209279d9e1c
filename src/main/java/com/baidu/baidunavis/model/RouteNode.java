package com.baidu.baidunavis.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A route point as the map hands it to navigation. mFromType: 1 map point, 2 name only, 3 my
 * location.
 */
public class RouteNode {

    public GeoPoint mGeoPoint;
    public String mName;
    public String mAddr;
    public String mUID;
    public int mCityID;
    public int mFromType;
    public float mGPSAccuracy;
    public float mGPSAngle;
}
