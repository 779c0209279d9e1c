/*
 * Holds one subway circle as parsed from the city JSON: a name and its stations, each with
 * coordinates and a distance. The station list is stored by reference, not copied, and
 * getStationNames derives the names from it in list order.
 */
package com.baidu.mapframework.common.subway;

import java.util.ArrayList;
import java.util.List;

public class SubwayLine {
    private String areaName;
    private List<SubwayStation> circles;

    /**
     * 地铁圈
     *
     * @param areaName       名称
     * @param circleNameList 圈内站点列表
     */
    public SubwayLine(String areaName, List<SubwayStation> circleNameList) {
        this.areaName = areaName;
        this.circles = circleNameList;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public List<SubwayStation> getCircles() {
        return this.circles;
    }

    /**
     * Builds a new list on each call, so changes to the returned list do not affect the stored
     * stations.
     */
    public List<String> getStationNames() {
        List<String> ret = new ArrayList<String>();
        for (SubwayStation item : this.circles) {
            ret.add(item.name);
        }
        return ret;
    }

    /**
     * 圈内站点
     */
    public static class SubwayStation {
        public String name;
        public double posX;          // x坐标
        public double posY;
        public int distance;         // 距离

        /**
         * 圈内站点
         *
         * @param name     站点名
         * @param x        坐标x
         * @param y        坐标y
         * @param distance 距离
         */
        public SubwayStation(String name, double x, double y, int distance) {
            this.name = name;
            this.posX = x;
            this.posY = y;
            this.distance = distance;
        }
    }
}
