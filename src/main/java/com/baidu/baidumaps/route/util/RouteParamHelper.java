/*
 * Fills in missing cities on a route search parameter and resets an invalid map level or
 * out-of-range strategies, changing the object in place; apply also stores the result as the
 * manager's last parameter.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.util.MapLevelUtil;

/**
 * 检索参数的整理：城市、比例尺与策略超出范围时改为默认值。
 */
public class RouteParamHelper {

    public static void normalize(RouteSearchParam param) {
        if (param == null) {
            return;
        }
        int cityId = GeoUtils.getSearchCityId();
        // The current city is filled first so that start and end can fall back to it. For example,
        // with current city 0 and search city 131, a start and end of 0 both become 131.
        if (param.mCurrentCityId <= 0) {
            param.mCurrentCityId = cityId;
        }
        if (param.mStartCityId <= 0) {
            param.mStartCityId = param.mCurrentCityId;
        }
        if (param.mEndCityId <= 0) {
            param.mEndCityId = param.mCurrentCityId;
        }
        if (!MapLevelUtil.isValid(param.mMapLevel)) {
            // Uses the map's own level when that level is valid, otherwise 13.
            param.mMapLevel = MapLevelUtil.isValid(GeoUtils.getMapLevel()) ? GeoUtils.getMapLevel() : 13;
        }
        if (param.mCarStrategy < 0 || param.mCarStrategy > 2) {
            param.mCarStrategy = 0;
        }
        // The accepted range is 3 to 8 inclusive, so both 2 and 9 become 5.
        if (param.mCrossCityBusStrategy < 3 || param.mCrossCityBusStrategy > 8) {
            param.mCrossCityBusStrategy = 5;
        }
    }

    public static void adjustSearchParam(RouteSearchParam param) {
        normalize(param);
    }

    /** 整理后作为上次检索参数，供结果页取用 */
    public static void apply(RouteSearchParam param) {
        normalize(param);
        RouteSearchManager.getInstance().setLastSearchParam(param);
    }
}
