/*
 * Tests the indoor floor guide. Two tests host FloorGuideFragment over the map activity and feed
 * it a building search from the local map server; the third tests its adapter alone. The hosted
 * flow is registerSearchModel, then searchBuilding, then a wait until the floor label shows the
 * requested floor. Switching floors refreshes the shop list, and tapping a shop opens its detail
 * map page. tearDown stops the server after every test, including those that stop and restart it.
 */
package com.baidu.baidumaps.indoormap.floorguide;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.indoormap.floorguide.adapter.FloorGuideAdapter;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiCatalog;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiPoint;
import com.baidu.baidumaps.indoormap.floorguide.widget.FloorGuideListItem;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.util.ArrayList;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloorGuideFragmentTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }


    @Test
    public void buildingGuideShowsTheFloorsShopsAndAShopOnTheMap() throws Exception {
        MapsActivity maps = PoiHost.start();
        // hosted as the map's floor guide action shows it, over the map
        FloorGuideFragment guide = new FloorGuideFragment();
        // commitNow adds the guide into the tabhost container synchronously, so the fragment's
        // view exists before the lines below read it.
        maps.getSupportFragmentManager().beginTransaction().add(android.R.id.tabhost, guide).commitNow();
        guide.registerSearchModel();
        // The search completes asynchronously: the loop below settles the app in 10 ms steps, up
        // to 3000 times, until the floor label reads F1.
        guide.searchBuilding("1a0c9e0e6e1f0005", "F1");
        TextView floor = (TextView) guide.getView().findViewById(R.id.tv_floor);
        for (int i = 0; i < 3000 && !"F1".equals(floor.getText().toString()); i++) {
            PoiHost.settle(10);
        }
        assertEquals("F1", floor.getText().toString());
        // On F1 the bank is not listed; it is listed once B1 is picked.
        assertEquals(null, PoiHost.find(guide.getView(), "新天地银行"));

        PoiHost.find(guide.getView(), "B1").performClick();
        // The floor label changes as soon as B1 is clicked, with no settling in between.
        assertEquals("B1", floor.getText().toString());
        View shop = PoiHost.find(guide.getView(), "新天地银行");
        // The matched view holds the text; climbing to the first ancestor with a click listener
        // reaches the view that handles taps on the shop.
        while (!shop.hasOnClickListeners()) {
            shop = (View) shop.getParent();
        }
        BasePage home = PoiHost.top(maps);
        shop.performClick();
        // PoiHost.leave returns the page that replaced home, here the detail map page for the
        // tapped shop; after settling, its bottom card's title names that shop.
        BasePage map = PoiHost.leave(maps, home);
        assertEquals(PoiDetailMapPage.class, map.getClass());
        PoiHost.settle(300);
        assertEquals("新天地银行", ((TextView) map.getView().findViewById(R.id.poidetail_map_bottom)
                .findViewById(R.id.tv_poidetail_itemtitle)).getText().toString());
    }

    @Test
    public void buildingGuideIsShownWhenRetriedAfterAFailedSearch() throws Exception {
        MapsActivity maps = PoiHost.start();
        FloorGuideFragment guide = new FloorGuideFragment();
        maps.getSupportFragmentManager().beginTransaction().add(android.R.id.tabhost, guide).commitNow();
        guide.registerSearchModel();
        // With the server stopped, the first search fails and the loop waits for its toast; the
        // server is then restarted, so the second search is a retry on the same fragment and must
        // still fill the floor label.
        MapServer.stop();
        guide.searchBuilding("1a0c9e0e6e1f0005", "F1");
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            PoiHost.settle(10);
        }
        MapServer.start();
        guide.searchBuilding("1a0c9e0e6e1f0005", "F1");
        TextView floor = (TextView) guide.getView().findViewById(R.id.tv_floor);
        for (int i = 0; i < 3000 && !"F1".equals(floor.getText().toString()); i++) {
            PoiHost.settle(10);
        }
        assertEquals("F1", floor.getText().toString());
    }

    @Test
    public void aReusedCatalogViewShowsItsNewPositionAndReportsTaps() {
        // Exercises the adapter without any page: two catalogs, each holding one shop named after
        // its title plus 店 and a uid built from its title.
        FloorGuideAdapter adapter = new FloorGuideAdapter(RuntimeEnvironment.getApplication());
        ArrayList<PoiCatalog> catalogs = new ArrayList<PoiCatalog>();
        for (String title : new String[] {"餐饮", "服饰"}) {
            PoiCatalog catalog = new PoiCatalog();
            catalog.title = title;
            catalog.pointList.add(new PoiPoint(title + "店", "uid-" + title));
            catalogs.add(catalog);
        }
        adapter.setGroup(catalogs);
        // The first row is passed back as convertView for position 1, so the adapter rebinds a
        // recycled view; the rebound row must drop the first catalog's title and send taps on its
        // shop to the listener set after the view was first built.
        View first = adapter.getView(0, null, null);
        final ArrayList<String> tapped = new ArrayList<String>();
        adapter.setItemClickListener(new FloorGuideListItem.OnPoiClickListener() {
            @Override
            public void onPoiClick(PoiPoint point) {
                tapped.add(point.uid);
            }
        });

        View reused = adapter.getView(1, first, null);
        assertEquals(null, PoiHost.find(reused, "餐饮"));
        View shop = PoiHost.find(reused, "服饰店");
        while (!shop.hasOnClickListeners()) {
            shop = (View) shop.getParent();
        }
        shop.performClick();
        // Exactly one tap is recorded, carrying the second catalog's shop uid.
        assertEquals("[uid-服饰]", tapped.toString());
    }
}
