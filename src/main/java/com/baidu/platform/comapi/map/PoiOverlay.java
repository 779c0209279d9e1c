package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 检索结果的 POI 覆盖物。
 */
public class PoiOverlay extends InnerOverlay {

    private int accFlag;
    private int centerFlag;
    private Point centerPoint;
    private String buildingId;
    private String floorId;

    public void setAccFlag(int accFlag) {
        this.accFlag = accFlag;
    }

    public void setCenterFlag(int centerFlag) {
        this.centerFlag = centerFlag;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    private boolean singPoi;
    private int singPoiIndex;

    /** Only the POI at the given index is drawn. */
    public void setSingPoi(boolean singPoi) {
        this.singPoi = singPoi;
    }

    public void setSingPoiIndex(int singPoiIndex) {
        this.singPoiIndex = singPoiIndex;
    }

    public void setCurrentBuilding(String buildingId, String floorId) {
        this.buildingId = buildingId;
        this.floorId = floorId;
    }
}
