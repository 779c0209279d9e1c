/*
 * Tracks which city the map is over. After each map animation it may start a current-city search
 * around the map centre. Results of type 4 are parsed into CityInfo, stored as the roam city id in
 * GlobalConfig and posted as CityInfoEvent. It listens to EventBus and the search engine from
 * onStateCreate until onStateDestroy, and only the animation handler touches its last-search
 * fields.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.SystemClock;

import com.baidu.baidumaps.common.beans.CityInfoEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.controller.CurrentCitySearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchEngineFactory;
import com.baidu.platform.comapi.newsearch.SearchResultListener;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

class RoamCityProvider implements Stateful, SearchResultListener {
    static final String TAG = RoamCityProvider.class.getSimpleName();

    private EventBus eventBus = EventBus.getDefault();

    /**
     * Uptime of the last search attempt, starting at 0, and updated even when the later movement
     * check decides not to search.
     */
    private long lastSearchTime;

    /**
     * Centre and level of the last search that SearchManager accepted. They start at 0, so the
     * first check compares against the origin and level 0.
     */
    private int lastCenterX;
    private int lastCenterY;
    private int lastLevel;

    @Override
    public void onStateCreate() {
        Logger.log("RoamCurrentCityInfoProvider -onStateCreate");
        eventBus.register(this);
        SearchEngineFactory.getInstance().addResultListener(this);
    }

    @Override
    public void onStateDestroy() {
        eventBus.unregister(this);
        SearchEngineFactory.getInstance().removeResultListener(this);
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        Logger.log("RoamCurrentCityInfoProvider -MapAnimationFinishEvent");
        if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            // uptimeMillis does not jump with wall-clock changes, which keeps the 1 s gap check
            // steady.
            long now = SystemClock.uptimeMillis();

            // 两次搜索间隔需不小于1s
            if (now - lastSearchTime >= 1 * 1000) {
                lastSearchTime = now;

                MapInfo mapInfo = MapInfoProvider.getMapInfo();
                MapStatus mapStatus = mapInfo.getMapStatus();
                // 当前图面中心点以及地图级别
                int centerX = (int) mapStatus.centerPtX;
                int centerY = (int) mapStatus.centerPtY;
                int xDistance = Math.abs(centerX - lastCenterX);
                int yDistance = Math.abs(centerY - lastCenterY);
                int level = (int) mapStatus.level;

                // 中心点移动较大、地图级别变化或尚无漫游城市时重新查询当前城市
                if (xDistance > 15000 || yDistance > 15000 || level != lastLevel || GlobalConfig.getInstance().getRoamCityId()==0) {
                    // The search area is a 1000 by 1000 square centred on the map centre, in the
                    // map's coordinate units.
                    MapBound mapBound = new MapBound();
                    mapBound.leftBottomPt.setIntX(centerX - 500);
                    mapBound.leftBottomPt.setIntY(centerY - 500);
                    mapBound.rightTopPt.setIntX(centerX + 500);
                    mapBound.rightTopPt.setIntY(centerY + 500);

                    // The last-position fields move only when currentCitySearch returns non-zero.
                    // After a zero return the next animation event can retry once the 1 s gap has
                    // passed.
                    if (SearchManager.getInstance().currentCitySearch(
                            new CurrentCitySearchWrapper(mapBound)) != 0) {
                        lastCenterX = centerX;
                        lastCenterY = centerY;
                        lastLevel = level;
                    }
                }
            }
        }
    }

    /**
     * The search engine listener is shared, so results of other types are ignored here, and only
     * JsonResult instances are parsed.
     */
    @Override
    public void onGetResult(RouteResultBase result) {

        Logger.log("RoamCurrentCityInfoProvider -onGetResult result.getResultType():" + result.getResultType());
        if (result.getResultType() == 4) {
            Logger.d(TAG, "城市漫游中……");
            Logger.d(TAG, "result-> " + result);
            Logger.log("城市漫游中……");
            Logger.log("result-> " + result);
            if (result instanceof JsonResult) {
                handleCityInfo((JsonResult) result);
            }
        }
    }

    private void handleCityInfo(JsonResult result) {
        String json = result.getJson();
        CityInfo cityInfo = new CityInfo();
        Logger.log("onJsonHandle json:" + json);
        // The roam city id and the event change only when the JSON parses into cityInfo. A
        // non-zero id then stops the animation handler from forcing searches on that ground.
        if (ResultHelper.parseStringToCityInfoResult(json, cityInfo)) {
            GlobalConfig.getInstance().setRoamCityId(cityInfo.mCityCode);
            eventBus.post(new CityInfoEvent(cityInfo));
        }
    }
}
