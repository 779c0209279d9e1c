/*
 * Event wrapping the CityInfo given at construction; the class exposes no getter.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.search.CityInfo;

public class CityInfoEvent extends BaseEvent {
    private CityInfo cityInfo;

    public CityInfoEvent(CityInfo mCityInfo) {
        this.cityInfo = mCityInfo;
    }
}
