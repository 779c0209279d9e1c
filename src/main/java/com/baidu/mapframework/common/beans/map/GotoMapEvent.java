package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Asks the POI list to show a POI (fatherIndex) or one of its child POIs (childIndex) on the map.
 */
public class GotoMapEvent extends BaseEvent {
    public int fatherIndex;
    public int childIndex;
    public boolean isPoiChildFocus;
}
