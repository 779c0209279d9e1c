/*
 * Holds one route-planning endpoint. toJsonString serializes it into the JSON text that
 * CarRoutePlanParams sends as sn, en and each waypoint. Every field can be null; putOpt leaves
 * null ones out of the JSON, and type and pt depend on whether a point is set.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 算路节点：名称、坐标、uid、城市和楼层
 */
public class RoutePlanNode2 {
    private String name;
    private Point point;
    private String uid;
    private String cityCode;
    private String floorId;
    private String buildingId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * A node with a point is sent as type 1 with "x,y"; without one as type 2, by name.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", point != null ? 1 : 2);
            json.putOpt("name", name);
            if (point != null) {
                // Coordinates are sent as integers joined by a comma; for example, x 12958000 and
                // y 4825000 give "12958000,4825000".
                json.put("pt", point.getIntX() + "," + point.getIntY());
            }
            json.putOpt("uid", uid);
            json.putOpt("c", cityCode);
            json.putOpt("floor", floorId);
            json.putOpt("bldg", buildingId);
        } catch (JSONException e) {
            // On a JSON failure, the node is sent as an empty object with no type.
            return "{}";
        }
        return json.toString();
    }
}
