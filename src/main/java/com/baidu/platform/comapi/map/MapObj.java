/*
 * Plain data record for an object picked on the map. Every field is public and starts at zero or
 * null.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 地图上被点中的对象。
 */
public class MapObj {
    public int nType;
    public String strUid;
    public String strText;
    public Point geoPt;
    public int nIndex;
    public int index;
    public int routeId;
    public String routeType;
    public int status;
    public int dynamicSrc;
}
