package com.baidu.platform.comapi.newsearch;

/**
 * 检索服务地址提供者：每类请求一个地址
 */
public interface SearchDataProvider {
    String getOneSearchUrl();

    String getAreaSearchUrl();

    String getForceSearchUrl();

    String getRoutePlanByBusUrl();

    String getRoutePlanByIndoorUrl();

    String getRoutePlanByFootUrl();

    String getWNearSearchUrl();

    String getRoutePlanByMCarUrl();

    String getCurrentCitySearchUrl();

    String getGeneralPoiSearchUrl();

    String getReverseGeoCodeSearchUrl();

    String getSuggestSearchUrl();

    String getBuslineDetailSearchUrl();

    String getPoiDetailSearchUrl();

    String getBusRouteShareUrlSearchUrl();

    String getCarRouteShareUrlSearchUrl();

    String getLong2ShortUrlSearchUrl();

    String getMapShareUrlSearchUrl();

    String getPoiDetailShareUrlSearchUrl();

    String getPoiRgcShareUrlSearchUrl();

    String getPoiRgcShortUrlSearchUrl();

    String getStreetScapeShareUrlSearchUrl();

    String getRouteTrafficSearchUrl();

    String getBuslineListSearchUrl();

    String getFloorGuideSearchUrl();

    String getRealTimeBusSearchUrl();

    String getRealTimeBusLineRecommendSearchUrl();

    String getRtBusSuggestSearchUrl();
}
