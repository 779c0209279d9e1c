/*
 * Receives the outcome of a weather request, either cached or fresh.
 */
package com.baidu.mapframework.common.weather;

public interface WeatherCallback {

    public void onSuccess(WeatherInfo weatherInfo);

    public void onError(int statusCode, Throwable error);
}
