/*
 * Immutable holder for the focused indoor map's values, filled once through the constructor and
 * read through getters.
 */
package com.baidu.platform.comapi.map;

/**
 * 当前聚焦的室内图信息：楼宇、楼层、楼层列表、是否有室内导览与室内类型。
 */
public class IndoorMapInfo {

    private final String buildingId;
    private final String floorId;
    /**
     * The array is stored and returned as given, without a copy, so a caller changing its elements
     * changes what every reader sees.
     */
    private final String[] floorList;
    private final int idrguide;
    private final int indoorType;

    public IndoorMapInfo(String buildingId, String floorId, String[] floorList, int idrguide, int indoorType) {
        this.buildingId = buildingId;
        this.floorId = floorId;
        this.floorList = floorList;
        this.idrguide = idrguide;
        this.indoorType = indoorType;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public String[] getFloorList() {
        return floorList;
    }

    public int getIdrguide() {
        return idrguide;
    }

    public int getIndoorType() {
        return indoorType;
    }
}
