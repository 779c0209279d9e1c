/*
 * Abstract hook through which the filter bar starts new searches without knowing the search
 * machinery. The list page supplies a subclass. ComPlaceFilter.sort calls oneSearch for ordinary
 * results and areaSearch for nearby results. In both calls the page number is 0 and the sort
 * choice is passed in extParam.
 */
package com.baidu.mapframework.place.widget;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

/**
 * Sends the searches that a filter change asks for; the list page supplies it.
 */
public abstract class ComPlaceFilterSearchWrapper {

    /**
     * The city is a string here, and the map bound precedes the level. This differs from
     * areaSearch's parameter order.
     */
    public abstract void oneSearch(String key, String city, int pageNum, MapBound bound, int level,
                                   Point locPt, Map<String, Object> extParam);

    /**
     * The city is an int here. searchBound is the area searched, and rect is the visible map, and
     * they are passed as two separate bounds.
     */
    public abstract void areaSearch(String key, int city, int pageNum, int level, MapBound searchBound,
                                    MapBound rect, Point locPt, Map<String, Object> extParam);

    public abstract void forceSearch(String key, int city, int pageNum, MapBound rect, int level,
                                     Point locPt, Map<String, Object> extParam);
}
