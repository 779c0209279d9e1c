/*
 * Event carrying a city code, posted by IconItem and handled by ZhidahaoStateListener to request
 * POIs for that city.
 */
package com.baidu.baidumaps.promote.zhidahao;

import com.baidu.mapframework.common.beans.BaseEvent;

public class ZhidahaoEvent extends BaseEvent {

    private int cityCode;

    public ZhidahaoEvent(int mCityCode) {
        cityCode = mCityCode;
    }

    public int getCityCode() {
        return cityCode;
    }
}
