package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 矩形范围：左下角与右上角。
 */
public class MapBound implements Serializable {

    public Point leftBottomPt = new Point();
    public Point rightTopPt = new Point();

    public MapBound() {
    }

    public MapBound(int left, int bottom, int right, int top) {
        setLeftBottomPt(left, bottom);
        setRightTopPt(right, top);
    }

    public void setLeftBottomPt(int x, int y) {
        leftBottomPt = new Point(x, y);
    }

    public void setRightTopPt(int x, int y) {
        rightTopPt = new Point(x, y);
    }

    public Point getCenterPt() {
        return new Point((leftBottomPt.getDoubleX() + rightTopPt.getDoubleX()) / 2,
                (leftBottomPt.getDoubleY() + rightTopPt.getDoubleY()) / 2);
    }

    /**
     * 请求参数形式："(left,bottom;right,top)"，取整数坐标。
     */
    public String toQuery() {
        return "(" + leftBottomPt.getIntX() + "," + leftBottomPt.getIntY() + ";"
                + rightTopPt.getIntX() + "," + rightTopPt.getIntY() + ")";
    }

    @Override
    public String toString() {
        return "MapBound" + toQuery();
    }
}
