/*
 * Plain data holder for one row of the POI result list, with no methods. It keeps derived display
 * values such as name, address, distance, type and flags next to the raw protobuf contents and
 * template they came from. Unset fields keep Java defaults: null for objects, 0 or false for
 * primitives.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

/**
 * One row of the POI result list, filled from a PoiResult.Contents by PoiListPage.
 */
public class PoiItem {
    public String name;
    public String addr;
    public String uid;
    public String telephone;
    public String distance;
    public Point pt;
    public int cityId;
    public String floorId;
    public String buildingId;
    /** 0 POI, 1/3 bus or subway stop, 2/4 bus or subway line */
    public int type;
    public int viewType;
    public int listShow;
    public int pano;
    public int iconId;
    public boolean isFavorite;
    public boolean isAddrPrecise;
    public String placeType;
    public int searchType;
    public int pageIndex;
    public String searchFrom;
    public String startTime;
    public String endTime;
    public int has_rtbus;
    public String rtbus_update_time;
    public String tip_rtbus;
    public String poi_type_text;
    public int specialVehicle;
    public List<String> recReason;
    public PoiResult.Contents.Show mShowTemplet;
    /**
     * The raw result entry and template are kept alongside the copied fields, so code that needs
     * more than the flattened values can read the source directly.
     */
    public PoiResult.Contents poiData;
    public Template template;
    public PlaceItem place;
}
