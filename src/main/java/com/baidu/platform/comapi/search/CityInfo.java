/*
 * Public-field record for one city; ResultHelper.parseStringToCityInfoResult fills the code, name,
 * level and mCityGeo, and does not set mSgeo or the two mPre fields.
 */
package com.baidu.platform.comapi.search;

import com.baidu.entity.pb.CityResult;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 城市信息：检索词为城市名时的结果，或地图中心所在城市
 */
public class CityInfo {
    public int mCityCode;
    public String mCityName;
    public int mLevel;
    public Point mCityGeo = new Point();
    /** 城市范围 */
    public CityResult.Content.Sgeo mSgeo;
    public int mPreCityCode;
    public String mPreCityName;
}
