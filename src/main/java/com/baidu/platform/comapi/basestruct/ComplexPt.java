package com.baidu.platform.comapi.basestruct;

import java.util.List;

/**
 * 一条折线的外接矩形：mLL 左下角，mRu 右上角。
 */
public class ComplexPt {

    public Point mLL = new Point();
    public Point mRu = new Point();

    /**
     * 由路径坐标序列 [x0, y0, x1, y1, ...] 求外接矩形，序列为空时返回 null。
     */
    public static ComplexPt createComplexPt(List<Integer> path) {
        if (path == null || path.size() < 2) {
            return null;
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i + 1 < path.size(); i += 2) {
            int x = path.get(i);
            int y = path.get(i + 1);
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        ComplexPt pt = new ComplexPt();
        pt.mLL = new Point(minX, minY);
        pt.mRu = new Point(maxX, maxY);
        return pt;
    }
}
