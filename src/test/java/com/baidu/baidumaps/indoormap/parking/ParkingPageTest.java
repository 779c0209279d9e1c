/*
 * Tests the parking page end to end on the map activity. A GPS fix places the user, and the
 * set-car button with its confirm dialog opens ParkingPage. Saving the spot goes through the local
 * map server: it is tried once with the server down and once with it up, each checked by the toast
 * it shows. The saved address is then checked in the store and in the parking_car preferences
 * before the find-car button plans a route.
 */
package com.baidu.baidumaps.indoormap.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.indoormap.locate.IndoorFindCarManager;
import com.baidu.baidumaps.indoormap.parking.common.ParkingCarStore;
import com.baidu.baidumaps.indoormap.parking.page.ParkingPage;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParkingPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }


    /**
     * Polls up to 3000 settles of 10 ms for the latest toast to equal text, then asserts, so a
     * timeout fails showing the toast actually present.
     */
    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 3000 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            PoiHost.settle(10);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carSpotIsSavedWithItsAddressAndLeadsTheRouteBack() throws Exception {
        MapsActivity maps = PoiHost.start();
        // the device's fix, at Wangfujing
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9138);
        fix.setLongitude(116.4038);
        LocationManager.getInstance().onFix(fix);
        BasePage home = PoiHost.top(maps);
        maps.findViewById(R.id.set_car).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BasePage parking = PoiHost.leave(maps, home);
        assertEquals(ParkingPage.class, parking.getClass());

        // With the server stopped, saving fails with the retry toast; the same button succeeds
        // once the server is back.
        MapServer.stop();
        PoiHost.find(parking.getView(), "保存停车位置").performClick();
        awaitToast("获取停车位置失败，请稍后重试");
        MapServer.start();
        PoiHost.find(parking.getView(), "保存停车位置").performClick();
        awaitToast("已保存停车位置");
        String address = ParkingCarStore.getInstance().getAddress();
        // The address must name the area of the fix and also appear in the parking_car
        // preferences, so the spot is stored beyond the in-memory store.
        assertTrue(address, address.contains("王府井"));
        assertTrue(maps.getSharedPreferences("parking_car", Context.MODE_PRIVATE).getAll().toString().contains(address));

        PoiHost.find(parking.getView(), "找车").performClick();
        // The second-to-last history record, at size minus 2, must be the route search page, so
        // that page was passed through on the way to the page now on top.
        PoiHost.leave(maps, parking);
        // The finding-car flag is up while the route back to the car is planned
        assertTrue(IndoorFindCarManager.getInstance().getFindingCar());
        // the route page plans from here to the car at once
        assertEquals("com.baidu.baidumaps.route.page.RouteSearchPage", maps.getTaskManager().getHistoryRecords()
                .get(maps.getTaskManager().getHistoryRecords().size() - 2).pageName);
    }
}
