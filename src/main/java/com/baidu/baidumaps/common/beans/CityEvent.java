/*
 * Event holding a city code and a name set at construction; only the code has a getter.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;

public class CityEvent extends BaseEvent {
    private int cityCode;
    private String cityName;

    public CityEvent(int mCityCode, String mCityName) {
        this.cityCode = mCityCode;
        this.cityName = mCityName;
    }

    public int getCityCode() {
        return this.cityCode;
    }
}
