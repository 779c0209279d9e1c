/*
 * Holds a reverse-geocoding result as public fields and a few accessors: the address and its
 * parts, business and nearby text, floor and building, panorama data, the point, a request id and
 * a list of surrounding POIs. The point, the detail object and the POI list are created up front,
 * so their getters return non-null objects unless setPoint is given null.
 */
package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * 反向地理编码结果：地址、所在城市和周边POI
 */
public class AddrResult {

    public static class AddressDetail {
        public int cityCode;
        public String cityName;
        public String province;
        public String district;
        public String street;
        public String streetNum;
    }

    public static class GeoPoiInfo {
        public String uid;
        public String name;
        public String addr;
        public String tel;
        public String floorId;
        public String buildingId;
        public int pano;
        public String indoorPano;
        /**
         * Each POI starts with its own fresh Point, so getPoint is non-null until setPoint
         * replaces it.
         */
        private Point point = new Point();

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }
    }

    public String address;
    public AddressDetail addressDetail = new AddressDetail();
    public String business;
    public String nearby;
    public String floorId;
    public String buildingId;
    public int pano;
    public String indoorPano;
    private Point point = new Point();
    private int requestId;
    private ArrayList<GeoPoiInfo> surroundPois = new ArrayList<GeoPoiInfo>();

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Returns the live list, so POIs added through it show up in later calls.
     */
    public ArrayList<GeoPoiInfo> getSurround_poi() {
        return surroundPois;
    }

    public GeoPoiInfo getSurround_poi(int index) {
        // An out-of-range index gives null instead of throwing; for example, index 3 with three
        // POIs returns null.
        return index >= 0 && index < surroundPois.size() ? surroundPois.get(index) : null;
    }
}
