/*
 * Mutable holder for one weather snapshot, which WeatherRequester fills and reuses as its shared
 * cache.
 */
package com.baidu.mapframework.common.weather;

public class WeatherInfo {

    /**
     * 地域名称
     */
    private String city;
    /**
     * 温度
     */
    private String temp;
    /**
     * PM2.5指数
     */
    private int pm25 = -1;
    /**
     * PM2.5指数描述
     */
    private String pm25Text;
    /**
     * 天气图标 url
     */
    private String conditionUrl;
    /**
     *天气状态：包含天气信息，只有t，只有城市
     */
    public WeatherStatus status = WeatherStatus.weather_not_available;

    /**
     * Theme the snapshot was fetched for; the default 0 is never treated as a cache match, so a
     * fresh instance never counts as usable cache.
     */
    private int theme;

    public String getCity() {
        return city;
    }

    public void setCity(String weatherCity) {
        this.city = weatherCity;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String weatherTemp) {
        this.temp = weatherTemp;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int weatherPM25) {
        this.pm25 = weatherPM25;
    }

    public String getPm25Text() {
        return pm25Text;
    }

    public void setPm25Text(String weatherPM25T) {
        this.pm25Text = weatherPM25T;
    }

    public String getConditionUrl() {
        return conditionUrl;
    }

    public void setConditionUrl(String weatherConditionUrl) {
        this.conditionUrl = weatherConditionUrl;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Set by WeatherRequester.updateCache: available when all weather fields arrived,
     * info_not_available when only city and temperature did, and not_available otherwise; pm25
     * stays -1 unless full data arrived.
     */
    public enum WeatherStatus {
        weather_info_available,
        weather_info_not_available,
        weather_not_available,
    }
}
