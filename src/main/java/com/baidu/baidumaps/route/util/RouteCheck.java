/*
 * Validates walk results and parses node strings from links into RouteNode2 fields.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 路线参数的校验与解析。
 */
public class RouteCheck {

    public static boolean isValid(WalkPlan plan) {
        return RouteHelper.isValidResult(plan);
    }

    /**
     * 链接里的节点："类型$$uid$$x,y$$名称"，或只有名称。有坐标时为类型1，否则按名称为类型2。
     */
    public static void parseNode(String text, RouteNode2 node) {
        // Null or empty text leaves the node untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!text.contains("$$")) {
            node.keyword = text;
            node.type = 2;
            node.pt = null;
            return;
        }
        // The -1 limit keeps trailing empty fields, so "t$$u$$p$$" has four parts and an empty
        // keyword. parts[0] is not read: the type comes only from whether the parsed point is
        // valid.
        String[] parts = text.split("\\$\\$", -1);
        node.uid = parts.length > 1 ? parts[1] : "";
        Point pt = parts.length > 2 ? GeoUtils.parseGeoPoint(parts[2]) : null;
        node.keyword = parts.length > 3 ? parts[3] : "";
        if (GeoUtils.isValidPoint(pt)) {
            node.pt = pt;
            node.type = 1;
        } else {
            node.pt = null;
            node.type = 2;
        }
    }
}
