/*
 * One category in a floor's list: a title and the points under it.
 */
package com.baidu.baidumaps.indoormap.floorguide.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

/**
 * Poi列表分类
 *
 */
public class PoiCatalog implements BaseObject {
    public String title; // 分类标题
    /**
     * Starts as an empty list; showCatalogs replaces it with the category's points.
     */
    public ArrayList<PoiPoint> pointList = new ArrayList<PoiPoint>(); //对应Poi点
}
