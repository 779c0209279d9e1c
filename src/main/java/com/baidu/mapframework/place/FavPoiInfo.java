package com.baidu.mapframework.place;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * A favourite POI as the detail and list pages keep it; FavPoiInfoUtils turns it into the stored
 * record and back.
 */
public class FavPoiInfo {
    public String poiId;
    public String poiName;
    public String content;
    public String tel;
    public Point pt;
    public int cityid;
    public int poiType;
    public int poiStyle;
    public int resultType;
    public String placeName;
    public String placeRate;
    public String placePrice;
    public String imageUrl;
    public int commentNum;
    public String jsonResult;
    public String floorId;
    public String buildingId;
}
