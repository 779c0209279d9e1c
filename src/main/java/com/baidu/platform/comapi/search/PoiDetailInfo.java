/*
 * Public-field record for one POI's details. PoiPBConverter.convertPoiDetailInfo builds it from an
 * Inf message, filling uid, name, address, phone, point, type, city id and catalog id, and it
 * attaches a DeepDetail only when the message has an ext part. The nested BusLine and Lines
 * classes hold per-line data for stations and are not filled by that converter.
 */
package com.baidu.platform.comapi.search;

import com.baidu.mapframework.place.PlaceItem;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;

/**
 * POI详情：由Inf转换而来
 */
public class PoiDetailInfo {

    /** 经过车站的一条线路 */
    public static class BusLine {
        public String uid;
        public String name;
        public String addr;
        public String rtbusInfo;

        /**
         * True for any non-null, non-empty text; the content itself is not checked.
         */
        public boolean hasValidRealTimeInfo() {
            return rtbusInfo != null && rtbusInfo.length() > 0;
        }
    }

    /** 地铁站的一条线路 */
    public static class Lines {
        public String abb;
        public String uid;
        public String terminal;
        public String firstTime;
        public String lastTime;
    }

    /** 深度信息 */
    public static class DeepDetail {
        public HashMap<String, Object> placeParam;
    }

    public String uid;
    public String name;
    public String addr;
    public String tel;
    /**
     * Starts as a new Point; PoiPBConverter replaces it with decryptPoint's result, which is (0,
     * 0) for a bad geo string.
     */
    public Point geo = new Point();
    public int cityId;
    /** 0 普通点, 1 公交站, 2 公交线, 3 地铁站, 4 地铁线 */
    public int type;
    public int iconId;
    public String floorId;
    public String buildingId;
    public String streetId;
    public int pano;
    public String indoor_pano;
    public String ldata;
    public String newCatelogId;
    public String nearby;
    public String poi_type_text;
    public int rtbusUpdateTime;
    /** 公交站编号; empty for a stop of a station */
    public String stationNum;
    /** 景区导览 */
    public String isScopeRouteCommand;
    /** 美食排号 */
    public PlaceItem.CaterQueueInfo caterQueueInfo;
    private DeepDetail deepDetail;

    public DeepDetail getDeepDetail() {
        return deepDetail;
    }

    public void setDeepDetail(DeepDetail deepDetail) {
        this.deepDetail = deepDetail;
    }
}
