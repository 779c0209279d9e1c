/*
 * Results arrive later through the ICallBack passed in, matched to the returned request id.
 */
package com.baidu.mapframework.api;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

/**
 * 组件使用的检索接口；返回请求id，0表示未发出
 */
public interface ComNewSearchApi {

    int oneSearch(String keyWords, String cityId, int pageNum, MapBound mapBound, int level,
                  Point mapLocation, Map<String, Object> extParams, ICallBack callBack);

    /**
     * x and y become one Point.
     */
    int reverseGeoCode(int x, int y, ICallBack callBack);
}
