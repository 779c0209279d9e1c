/*
 * Process-wide entry point that forwards every weather request to one shared WeatherRequester,
 * created lazily through the holder class when getInstance is first called.
 */
package com.baidu.mapframework.common.weather;

public class WeatherManager {

    private WeatherRequester requester;

    private static class SingletonHolder {
        final static WeatherManager INSTANCE = new WeatherManager();
    }

    private WeatherManager() {
        requester = new WeatherRequester();
    }

    public static WeatherManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void requestWeather(WeatherCallback callback, int theme) {
        requester.loadWeather(callback, theme);
    }

}
