/*
 * A header widget that inflates its own layout into itself and keeps the four child views it finds
 * there. The setters only write text, an image URL or a visibility into those children, so they
 * can be called in any order after construction.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.widget.AsyncImageView;

/**
 * The weather in the user centre's header: condition icon, city, temperature and PM2.5.
 */
public class MyWeatherView extends LinearLayout {

    private AsyncImageView icon;
    private TextView city;
    private TextView temperature;
    private TextView pm25;

    public MyWeatherView(Context context) {
        super(context);
        // Both constructors run init, so the child fields are set before any setter can be
        // reached.
        init(context);
    }

    public MyWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.my_weather_view, this);
        icon = (AsyncImageView) findViewById(R.id.weather_icon);
        city = (TextView) findViewById(R.id.weather_city);
        temperature = (TextView) findViewById(R.id.weather_temperature);
        pm25 = (TextView) findViewById(R.id.weather_pm25);
    }

    public void setCity(String text) {
        city.setText(text);
    }

    public void setTemperature(String text) {
        temperature.setText(text);
    }

    /** "PM2.5 35 优" */
    public void setPm25(int value, String level) {
        // A null level leaves a trailing space, e.g. value 35 gives "PM2.5 35 ".
        pm25.setText("PM2.5 " + value + " " + (level == null ? "" : level));
    }

    public void setPm25Visible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden reading frees its room in the layout.
        pm25.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setConditionIcon(String url) {
        icon.setImageUrl(url);
    }
}
