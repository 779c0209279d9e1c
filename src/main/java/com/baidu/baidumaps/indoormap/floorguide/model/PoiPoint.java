/*
 * One item in a list, holding its display name and the uid used for search and logging.
 */
package com.baidu.baidumaps.indoormap.floorguide.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Poi实体点
 *
 */
public class PoiPoint implements BaseObject {

    public String name;
    /**
     * Used for the detail search and click log, and compared with the adapter's marker ids.
     */
    public String uid;

    public PoiPoint(String name, String uid) {
        this.name = name;
        this.uid = uid;
    }
}
