/*
 * Plans a bus route from the route search page in a MapsActivity started in the test, and checks
 * the plan list. It then advances the main looper's clock to trigger the realtime refresh, opens
 * the first plan's detail and one of its steps, and walks the segment pages. For each segment it
 * checks where the map is centred, whether street view is shown, and the panorama id that street
 * view gets. tearDown stops the host.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baiduwalknavi.foot.PanoramaController;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The bus plan list from the route search page, its realtime refresh, the plan detail and its segments. */
@RunWith(RobolectricTestRunner.class)
public class RouteResultBusPageTest {

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    @Test
    public void busPlanListDetailAndSegments() throws Exception {
        MapsActivity maps = RouteHost.start();
        BasePage list = RouteHost.plan(maps, 1, RouteHost.param("天安门广场", "北京站"));
        assertEquals(RouteResultBusPage.class, list.getClass());
        ListView plans = (ListView) list.getView().findViewById(R.id.ListView_bus_plans);
        // Exactly one plan is listed.
        assertEquals(1, plans.getAdapter().getCount());

        // 1路 has realtime buses: every 30 s the plans are asked for again
        Bus first = RouteSearchManager.getInstance().bus;
        // Moves the main looper's clock 30 s forward, so tasks delayed by up to that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        PoiHost.settle(500);
        assertNotSame(first, RouteSearchManager.getInstance().bus);
        // The list page and its list view are taken again from the top of the stack rather than
        // reused from before the refresh.
        list = PoiHost.top(maps);

        plans = (ListView) list.getView().findViewById(R.id.ListView_bus_plans);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        BasePage detail = PoiHost.top(maps);
        assertEquals(RouteResultBusDetailPage.class, detail.getClass());
        ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.pager);
        ListView steps = (ListView) pager.getChildAt(0).findViewById(R.id.ListView_steps);
        // Step row 1 opens the segment map page.
        steps.performItemClick(steps.getChildAt(1), 1, 1);
        BasePage segments = PoiHost.top(maps);
        assertEquals(RouteResultDetailSegmentMapPage.class, segments.getClass());
        PoiHost.settle(300);
        // the ride 天安门东公交站 - 东单公交站, then the walk 东单公交站 - 北京站
        assertCenter((12959127 + 12961072) / 2, (4853659 + 4853625) / 2);
        segments.getView().findViewById(R.id.btn_buslinedetail_map_next_step).performClick();
        PoiHost.settle(300);
        // Next segment: 25923084 / 2 = 12961542 and 9706530 / 2 = 4853265.
        assertCenter((12961072 + 12962012) / 2, (4853625 + 4852905) / 2);

        // the walk has its street view, at 东单公交站; the ride has none
        ViewPager segmentPager = (ViewPager) segments.getView().findViewById(R.id.pager);
        View walk = segmentPager.getChildAt(0);
        // Street view must be visible exactly when the route text starts with 步行. The page whose
        // text is 步行到北京站 is remembered, with child 0 as the fallback.
        for (int i = 0; i < segmentPager.getChildCount(); i++) {
            View page = segmentPager.getChildAt(i);
            String text = ((TextView) page.findViewById(R.id.tv_buslinedetail_map_route_info)).getText().toString();
            assertEquals(text, text.startsWith("步行") ? View.VISIBLE : View.GONE,
                    page.findViewById(R.id.ItemStreetscape_ly).getVisibility());
            walk = text.equals("步行到北京站") ? page : walk;
        }
        walk.findViewById(R.id.ItemStreetscape_ly).performClick();
        // The panorama id is the two coordinates, each written as 8 uppercase hex digits and
        // joined.
        assertEquals(String.format("%08X%08X", 12961072, 4853625),
                PanoramaController.getInstance().getStreetScapeBundle().getString("cPanoID"));
    }

    /**
     * A tolerance of 1 covers the half unit lost by the integer midpoints.
     */
    private static void assertCenter(int x, int y) {
        MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(x, status.centerPtX, 1);
        assertEquals(y, status.centerPtY, 1);
    }
}
