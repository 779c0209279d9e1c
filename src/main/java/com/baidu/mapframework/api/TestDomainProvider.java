package com.baidu.mapframework.api;

/**
 * 组件测试时domain提供者
 */
public interface TestDomainProvider {

    /**
     * @return 获取one搜url，url测试时的专用域名
     */
    String getOneSearchUrl();

    /**
     * @return 获取区域检索url
     */
    String getAreaSearchUrl();

    /**
     * @return 获取强制检索url
     */
    String getForceSearchUrl();

    /**
     * @return 获取公交规划出行url
     */
    String getRoutePlanByBusUrl();

    /**
     * @return 获取步行规划出行url
     */
    String getRoutePlanByFootUrl();

    /**
     * @return 获取驾车规划出行url
     */
    String getRoutePlanByMCarUrl();

    /**
     * 获取当前城市检索
     */
    String getCurrentCitySearchUrl();

    /**
     * 获取普通poi搜索
     */
    String getGeneralPoiSearchUrl();

    /**
     * 获取rgc反向地理编码
     */
    String getReverseGeoCodeSearchUrl();

    /**
     * suggest 建议检索
     */
    String getSuggestSearchUrl();

    /**
     * @return 获取busline详情查询
     */
    String getBuslineDetailSearchUrl();

    /**
     * @return 获取Poi详情查询
     */
    String getPoiDetailSearchUrl();

    /**
     * @return 获取公交路线分享地址
     */
    String getBusRouteShareUrlSearchUrl();

    /**
     * @return 获取驾车路线分享地址
     */
    String getCarRouteShareUrlSearchUrl();

    /**
     * @return 获取长url转短url
     */
    String getLong2ShortUrlSearchUrl();

    /**
     * @return 获取地图分享地址
     */
    String getMapShareUrlSearchUrl();

    /**
     * @return 获取poi详情页分享地址
     */
    String getPoiDetailShareUrlSearchUrl();

    /**
     * @return 获取poi点击反rgc分享地址
     */
    String getPoiRgcShareUrlSearchUrl();

    /**
     * @return 获取poi点击反rgc短链分享地址
     */
    String getPoiRgcShortUrlSearchUrl();

    /**
     * @return 获取推荐链接域名
     */
    String getRecommandLinkSearchUrl();

    /**
     * @return 获取全景分享域名
     */
    String getStreetScapeShareUrlSearchUrl();

    /**
     * @return 获取分时路况接口
     */
    String getRouteTrafficSearchUrl();

    /**
     * @return 获取公交简单公交列表
     */
    String getBuslineListSearchUrl();

    /**
     * @return 获取室内信息
     */
    String getFloorGuideSearchUrl();

    /**
     * Address for real-time bus queries. Like the other methods here, TestConfig forwards the
     * result unchanged to the search engine, so a null return reaches the engine as null.
     */
    String getRealTimeBusSearchUrl();

    /**
     * 获取实时公交推荐线路接口测试地址
     */
    String getRealTimeBusLineRecommendSearchUrl();

    /**
     * 获取实时路线联想
     */
    String getRtBusSuggestSearchUrl();

}
