package com.baidu.platform.comapi.newsearch;

/**
 * The map services' addresses: search, route and geocode go to phpui2, share links to the short-url
 * service. The hosts are placeholders that SearchEngine's host setting points at a real machine.
 */
public class BasicSearchDataProvider implements SearchDataProvider {

    static final String SEARCH_URL = "http://client.map.example/phpui2/";
    static final String SHARE_URL = "http://client.map.example/shorturl/";

    @Override
    public String getOneSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getAreaSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getForceSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getRoutePlanByBusUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getRoutePlanByIndoorUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getRoutePlanByFootUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getWNearSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getRoutePlanByMCarUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getCurrentCitySearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getGeneralPoiSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getReverseGeoCodeSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getSuggestSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getBuslineDetailSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getPoiDetailSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getBusRouteShareUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getCarRouteShareUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getLong2ShortUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getMapShareUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getPoiDetailShareUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getPoiRgcShareUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getPoiRgcShortUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getStreetScapeShareUrlSearchUrl() {
        return SHARE_URL;
    }

    @Override
    public String getRouteTrafficSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getBuslineListSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getFloorGuideSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getRealTimeBusSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getRealTimeBusLineRecommendSearchUrl() {
        return SEARCH_URL;
    }

    @Override
    public String getRtBusSuggestSearchUrl() {
        return SEARCH_URL;
    }
}
