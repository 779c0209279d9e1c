/*
 * Opens the user centre from the map screen started by RouteHost and checks that the weather view
 * in the first list row becomes visible and shows the expected temperature and PM2.5 text. The row
 * view is built directly from the list adapter with no convertView. The host is then settled in 10
 * ms steps until the view turns visible or 3000 rounds pass.
 */
package com.baidu.mapframework.common.weather;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherOnUserCenterTest {

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    @Test
    public void userCentreShowsTheWeatherOfTheCity() throws Exception {
        MapsActivity maps = RouteHost.start();
        maps.findViewById(R.id.to_personal).performClick();
        ExpandableListView rows = (ExpandableListView) PoiHost.top(maps).getView().findViewById(R.id.el_list);
        View weather = rows.getAdapter().getView(0, null, rows).findViewById(R.id.my_weather_view);
        for (int i = 0; i < 3000 && weather.getVisibility() != View.VISIBLE; i++) {
            PoiHost.settle(10);
        }
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertEquals("18℃", ((TextView) weather.findViewById(R.id.weather_temperature)).getText().toString());
        assertEquals("PM2.5 75 良", ((TextView) weather.findViewById(R.id.weather_pm25)).getText().toString());
    }
}
