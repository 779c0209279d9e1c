package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.map.IndoorMapInfo;

/**
 * Tells whether the indoor UI shows and for which indoor map.
 */
public class IndoorFloorEvent extends BaseEvent {
    public boolean isShowUi;
    public IndoorMapInfo indoorMapInfo;
}
