/*
 * Drives the navigation entrance page inside a route host to check loading of the open-map list
 * and the designated-driver entry. setUp opens the navigation page and waits until the open-map
 * info has loaded. tapDriver() clicks the driver icon and waits until either a new page is on top
 * or a toast appears. One test expects the detail map page with the nearest driver first; the
 * other feeds a far-off fix and then stops the server, expecting a toast each time and no page
 * change.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.location.Location;
import android.os.Bundle;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.baidumaps.openmap.page.OpenmapDetailMapPage;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The navigation page loads the open maps and opens the designated-driver one's places near the user. */
@RunWith(RobolectricTestRunner.class)
public class OpenMapLoaderTest {
    private MapsActivity maps;
    private BasePage navigation;

    @Before
    public void setUp() throws Exception {
        maps = RouteHost.start();
        maps.findViewById(R.id.navi).performClick();
        navigation = PoiHost.top(maps);
        assertEquals(RouteNavigationEntrancePage.class, navigation.getClass());
        for (int i = 0; i < 3000 && !OpenmapDataManager.getInstance().infoLoaded; i++) {
            PoiHost.settle(10);
        }
        // The second entry of the loaded list is expected to carry id 1051.
        assertEquals("1051", OpenmapDataManager.getInstance().getInfoList().get(1).getId());
    }

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    private void tapDriver() throws InterruptedException {
        // Resetting here stops an earlier toast from ending the wait.
        ShadowToast.reset();
        navigation.getView().findViewById(R.id.icon_designated_driver).performClick();
        // Stops at whichever comes first, a new top page or a toast, within 3000 settles.
        for (int i = 0; i < 3000 && PoiHost.top(maps) == navigation && ShadowToast.getTextOfLatestToast() == null; i++) {
            PoiHost.settle(10);
        }
    }

    @Test
    public void driverOpensTheOpenMapOfThePlacesNearby() throws Exception {
        tapDriver();
        assertEquals(OpenmapDetailMapPage.class, PoiHost.top(maps).getClass());
        // the designated drivers nearest the fix (天安门) first
        assertEquals("安心代驾", OpenmapDataManager.getInstance().getResults().get(0).getName());
    }

    @Test
    public void nothingNearbyOrNoAnswerStaysWithAToast() throws Exception {
        // A GPS fix at longitude 116.0, latitude 39.5 with 20 m accuracy; the test expects no
        // driver data near it.
        Location far = new Location("gps");
        far.setLongitude(116.0);
        far.setLatitude(39.5);
        far.setAccuracy(20);
        Bundle city = new Bundle();
        // The city code goes in the location extras, with the same 131 used as city id elsewhere
        // in these tests.
        city.putInt("cityCode", 131);
        far.setExtras(city);
        // Pushes the fix straight into the location manager, so the next tap searches around it.
        LocationManager.getInstance().onFix(far);
        tapDriver();
        assertEquals("抱歉，您附近暂无有效数据", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the request gets no answer, so the failure toast shows and the
        // navigation page stays on top.
        MapServer.stop();
        tapDriver();
        assertEquals("获取数据失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertSame(navigation, PoiHost.top(maps));
    }
}
