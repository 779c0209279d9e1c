/*
 * Opens the map activity through RouteHost, taps the navigation entry and waits on the top page
 * for the plate-limit row to appear. It then checks the row against today's date in Shanghai time.
 * Weekday tails come from the fixed table below, and on Saturday and Sunday the row must stay
 * hidden.
 */
package com.baidu.mapframework.common.limit;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.mapframework.app.fpstack.BasePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class LimitOnNavigationPageTest {

    @After
    public void tearDown() {
        // Stops what RouteHost.start set up, and runs even when an assertion failed.
        RouteHost.stop();
    }

    @Test
    public void navigationPageShowsTodaysPlateLimit() throws Exception {
        MapsActivity maps = RouteHost.start();
        maps.findViewById(R.id.navi).performClick();
        BasePage page = PoiHost.top(maps);
        View layout = page.getView().findViewById(R.id.layout_limit);
        // Polls up to 3000 rounds, settling 10 each round, until the row turns visible. On a
        // weekend it never does, so the loop runs out and the GONE check follows.
        for (int i = 0; i < 3000 && layout.getVisibility() != View.VISIBLE; i++) {
            PoiHost.settle(10);
        }
        // the stand-in's data limits tails 1,6 on Monday ... 5,0 on Friday, none at the weekend
        String[] tails = {"1/6", "2/7", "3/8", "4/9", "5/0"};
        // getValue is 1 for Monday through 7 for Sunday, so day runs from 0 to 6. Wednesday gives
        // 2 and expects 3/8; Saturday gives 5, which is past the five entries.
        int day = LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue() - 1;
        if (day < tails.length) {
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertEquals(tails[day], ((TextView) page.getView().findViewById(R.id.tv_limit)).getText().toString());
        } else {
            assertEquals(View.GONE, layout.getVisibility());
        }
    }
}
