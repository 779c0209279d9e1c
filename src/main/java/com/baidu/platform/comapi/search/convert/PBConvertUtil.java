/*
 * Turns coordinate text and [x, y] lists from search messages into Point values. parseGeo is the
 * strict form that returns null, while decryptPoint and decryptPointFromArray fall back to a new
 * (0, 0) Point so callers never receive null.
 */
package com.baidu.platform.comapi.search.convert;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

/**
 * 检索结果（pb）中坐标与标志位的解码。
 * <p>
 * 坐标串（geo）的格式为 "x,y"：两个十进制数，即 BD09 墨卡托坐标；若是多点 "x,y;x,y;..."，取第一个点。
 * 坐标数组（spt）为 [x, y] 两个整数，同样是墨卡托坐标。
 */
public class PBConvertUtil {

    /**
     * 解析坐标串，格式不对时返回 null。
     */
    public static Point parseGeo(String geo) {
        if (geo == null) {
            return null;
        }
        // A limit of 2 stops after the first ';', so "1.5,2;3,4" keeps only "1.5,2".
        String first = geo.split(";", 2)[0];
        // Anything but exactly two parts fails: "1,2,3" has three parts, and "1," has one because
        // split drops trailing empty parts.
        String[] xy = first.split(",");
        if (xy.length != 2) {
            return null;
        }
        try {
            // trim allows spaces around each number, as in " 1.5 , 2 ".
            return new Point(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 解析坐标串，格式不对时返回 (0, 0)。
     */
    public static Point decryptPoint(String geo) {
        Point pt = parseGeo(geo);
        return pt == null ? new Point() : pt;
    }

    /**
     * 由 [x, y] 数组得到坐标点，不足两个数时返回 (0, 0)。
     */
    public static Point decryptPointFromArray(List<Integer> spt) {
        if (spt == null || spt.size() < 2) {
            return new Point();
        }
        // Elements past the second are ignored.
        return new Point(spt.get(0), spt.get(1));
    }

    public static boolean intToBool(int value) {
        // Any non-zero value, negative included, maps to true.
        return value != 0;
    }
}
