/*
 * Checks the whole-day traffic chart built from a car result's whole-day duration data. Both tests
 * put a Cars result with one route, one leg and a DurationWholeday record on the reset
 * RouteSearchManager singleton. They then read it back through WholedaySchedule, once through the
 * RouteDayConditionView's measured height and once through its list of time labels.
 */
package com.baidu.baidumaps.route.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.search.ScheduleItem;
import com.baidu.baidumaps.route.search.WholedaySchedule;
import com.baidu.entity.pb.Cars;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteDayConditionViewTest {

    @Test
    public void showingADayAgainKeepsFourTimeLabels() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Four samples at 30 minute intervals, with durations of 1380 plus 480 per index: 1380,
        // 1860, 2340 and 2820.
        Cars.Content.Routes.Legs.DurationWholeday day = new Cars.Content.Routes.Legs.DurationWholeday()
                .setInterval(30).setTimestamp("1700000000");
        for (int i = 0; i < 4; i++) {
            day.addInfos(new Cars.Content.Routes.Legs.DurationWholeday.Infos().setIndex(i).setDuration(1380 + i * 480));
        }
        RouteSearchManager.reset();
        // The cars field is set directly, so the schedule and the view read this result without a
        // search being run.
        RouteSearchManager.getInstance().cars = new Cars().setContent(new Cars.Content().addRoutes(
                new Cars.Content.Routes().addLegs(new Cars.Content.Routes.Legs().setDurationWholeday(day))));
        RouteDayConditionView view = new RouteDayConditionView(RuntimeEnvironment.getApplication());

        // Setting the same schedule twice checks that the second call does not add to the labels
        // from the first.
        view.setConditionItem(new WholedaySchedule(0), 0);
        view.setConditionItem(new WholedaySchedule(0), 0);
        // Width is fixed at 480 pixels; a height spec of 0 is UNSPECIFIED mode, so the view picks
        // its own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);

        // The expected height works out to 8 + 160 + 68 + 12 = 248; labels repeated by the second
        // set call would raise it.
        assertEquals(4 * 40 / 20 + 4 * 40 + 68 + 12, view.getMeasuredHeight());
    }

    @Test
    public void aDayKnownFromHalfPastEightIsChartedFromMidnightToMidnight() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Calendar start = Calendar.getInstance();
        // Calendar.getInstance keeps the current milliseconds, but dividing by 1000 drops them,
        // leaving whole epoch seconds for a local start at 08:30.
        start.set(2024, Calendar.MARCH, 5, 8, 30, 0);
        Cars.Content.Routes.Legs.DurationWholeday day = new Cars.Content.Routes.Legs.DurationWholeday()
                .setInterval(30).setTimestamp(String.valueOf(start.getTimeInMillis() / 1000));
        for (int i = 0; i < 4; i++) {
            day.addInfos(new Cars.Content.Routes.Legs.DurationWholeday.Infos().setIndex(i).setDuration(1380 + i * 480));
        }
        RouteSearchManager.reset();
        RouteSearchManager.getInstance().cars = new Cars().setContent(new Cars.Content().addRoutes(
                new Cars.Content.Routes().addLegs(new Cars.Content.Routes.Legs().setDurationWholeday(day))));

        List<ScheduleItem> items = new WholedaySchedule(0).getItems(0);

        // Labels run every 30 minutes from 00:00 to 24:00, which is 48 steps plus the end, so 49
        // items. Index 16 is 16 × 30 = 480 minutes, 08:00, and the known start at 08:30 is index
        // 17.
        assertEquals(49, items.size());
        assertEquals("00:00", items.get(0).time);
        assertEquals("08:00", items.get(16).time);
        assertEquals("08:30", items.get(17).time);
        assertEquals("23:30", items.get(47).time);
        assertEquals("24:00", items.get(48).time);
    }
}
