/*
 * Covers sharing a planned route and opening the shared link again. A car or bus route is planned
 * in a MapsActivity that RouteHost starts before each test and stops after it. The test then asks
 * a share model or controller for a short link and waits for it on the RouteSearchManager
 * singleton. That link goes back in through MapEntryController as a VIEW intent, and the test
 * checks the page it opens and the search state it restores. Because RouteSearchManager is shared,
 * the reopened search can be compared with the fixed points from withPoints.
 */
package com.baidu.baidumaps.route.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.RouteHost;
import com.baidu.baidumaps.route.page.RouteResultBusDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Car and bus routes shared as short links, and a shared link opened again as its search. */
@RunWith(RobolectricTestRunner.class)
public class RouteShareTest {
    /**
     * Activity from RouteHost.start; setUp makes a new one for each test and tearDown stops the
     * host.
     */
    private MapsActivity maps;

    @Before
    public void setUp() throws Exception {
        maps = RouteHost.start();
    }

    @After
    public void tearDown() {
        RouteHost.stop();
    }

    /**
     * Both nodes get type 1 and explicit points, so the reopened search can be checked against
     * exact values such as start 12958715, 4852994.
     */
    private static RouteSearchParam withPoints() {
        RouteSearchParam param = RouteHost.param("天安门广场", "北京站");
        param.mStartNode.type = 1;
        param.mStartNode.pt = new Point(12958715, 4852994);
        param.mEndNode.type = 1;
        param.mEndNode.pt = new Point(12962012, 4852905);
        return param;
    }

    private static String awaitShortLink() throws InterruptedException {
        // Polls up to 3000 rounds, settling 10 between checks, and ends at once if the shared
        // manager already holds a result. If no link ever comes, shareUrlResult stays null and the
        // next line throws NullPointerException, which fails the test there.
        for (int i = 0; i < 3000 && RouteSearchManager.getInstance().shareUrlResult == null; i++) {
            PoiHost.settle(10);
        }
        return RouteSearchManager.getInstance().shareUrlResult.mUrl;
    }

    /**
     * Depth-first, in child order, with the view itself checked first; returns the first ListView
     * found, or null. A view that is not a ViewGroup fails the loop condition at once, so a leaf
     * only matches itself.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The link opened from a message, as the map activity hands it on; the new page it leads to. */
    private BasePage open(String shortLink, Class<?> page) throws InterruptedException {
        // Taken before the intent is handled so the wait below can tell a newly pushed page from
        // the one already on top.
        BasePage from = PoiHost.top(maps);
        new MapEntryController(maps).handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        BasePage top = PoiHost.top(maps);
        // Waits while the top page is unchanged or not of the wanted class, for up to 3000 sleeps
        // of 10 ms. After that it returns whatever is on top, so a timeout shows up as a failed
        // assertion in the caller.
        for (int i = 0; i < 3000 && (top == from || !page.isInstance(top)); i++) {
            Thread.sleep(10);
            top = PoiHost.top(maps);
        }
        return top;
    }

    @Test
    public void carRouteIsSharedAsTextWithItsLinkWhichPlansItAgain() throws Exception {
        // Mode 0; the next line confirms it gives the detail map page.
        BasePage planned = RouteHost.plan(maps, 0, withPoints());
        assertEquals(RouteResultDetailMapPage.class, planned.getClass());
        RouteResultModel model = new RouteResultModel();
        // The share model gets its state from a bundle with result_type 18, not from the planned
        // page.
        Bundle state = new Bundle();
        state.putInt("result_type", 18);
        model.restoreState(state);
        // Registered before the share request so the answer reaches the model; unregistered only
        // after the link has been read.
        model.registerObservers();
        assertTrue(model.searchShareUrl());
        String link = awaitShortLink();
        model.unregisterObservers();

        // One fake app answers ACTION_SEND with text/plain, so the chooser dialog lists exactly
        // one row and row 0 is that app.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Send";
        shadowOf(maps.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        model.shareRoute(maps);
        // The chooser's list is found by searching the latest dialog's window tree.
        ListView apps = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent sent = shadowOf(maps).getNextStartedActivity();
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The start and end names open the text and the short link closes it; the message argument
        // prints the full text when this fails.
        assertTrue(text, text.startsWith("天安门广场到北京站\n") && text.endsWith("详情：" + link + " -[百度地图]"));

        // s=nav: planned again as a car route, by the navigation engine
        BasePage page = open(link, RouteResultDetailMapPage.class);
        // The link builds a new page instance rather than bringing back the page planned at the
        // start.
        assertNotSame(planned, page);
        assertEquals(1, RouteSearchManager.getInstance().routeState);
        assertEquals(new Point(12958715, 4852994), RouteSearchManager.getInstance().getSearchParam().mStartNode.pt);
    }

    @Test
    public void busRouteLinkOpensTheSharedPlan() throws Exception {
        // Mode 1 gives the bus plan list.
        BasePage list = RouteHost.plan(maps, 1, withPoints());
        assertEquals(RouteResultBusPage.class, list.getClass());
        ListView plans = (ListView) list.getView().findViewById(R.id.ListView_bus_plans);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        RouteShareController share = new RouteShareController();
        share.register();
        Bundle from = new Bundle();
        // The controller loads its route from a bundle whose from_which_page is 3; loadFromBundle
        // must return true before sharing.
        from.putInt("from_which_page", 3);
        assertTrue(share.loadFromBundle(from));
        share.shareRoute();
        String link = awaitShortLink();
        share.unregister();

        BasePage page = open(link, RouteResultBusDetailMapPage.class);
        assertEquals(RouteResultBusDetailMapPage.class, page.getClass());
        assertEquals(0, RouteSearchManager.getInstance().getBusIndex());
        // The end point restored from the link equals the one set in withPoints.
        assertEquals(new Point(12962012, 4852905), RouteSearchManager.getInstance().getSearchParam().mEndNode.pt);
    }
}
