/*
 * Feeds intents to MapEntryController on a plain activity and reads the activity it starts. The
 * page to open travels in the extras target_page_name and target_page_args. setUp points
 * AppContext at the application, starts MapServer and posts a sticky MapInitEvent before any
 * intent is handled, and tearDown stops the server. Geo URIs, shared short links, the open-API
 * scheme, push clicks, shortcuts, the track notification and the launch scheme each map to a page.
 * Unknown actions or keys fall back to MapFramePage with the parse_error toast, while foreign
 * intents fall back to it silently.
 */
package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.push.DiscountUtil;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.search.ShareUrlResult;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class MapEntryControllerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().postSticky(new MapInitEvent());
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /** Hands the intent to the entry controller, as the map activity does, and returns the page it opens. */
    private Intent enter(Intent intent) throws Exception {
        new MapEntryController(activity).handleIntent(intent);
        Intent opened = null;
        for (int i = 0; i < 3000 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(opened);
        return opened;
    }

    private static String page(Intent opened) {
        return opened.getStringExtra("target_page_name");
    }

    private static Bundle args(Intent opened) {
        return opened.getBundleExtra("target_page_args");
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void geoUriOpensThePointOnTheMap() throws Exception {
        // The z=16 query becomes map_level 16; poi_x is only checked to exceed 12950000.
        Intent opened = enter(view("geo:39.9087,116.3975?z=16"));
        assertEquals(PoiDetailMapPage.class.getName(), page(opened));
        assertEquals(16, args(opened).getInt("map_level"));
        assertTrue(args(opened).getInt("poi_x") > 12950000);
    }

    @Test
    public void sharedLinkIsExpandedAndOpensTheSharedPoi() throws Exception {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        final ShareUrlResult[] shared = new ShareUrlResult[1];
        java.util.Observer observer = (model, type) -> {
            // The observer only stores a result when notified with type 7, the same number it
            // passes to querySearchResult.
            if ((Integer) type == 7) {
                shared[0] = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
            }
        };
        SearchResolver.getInstance().regSearchModel(observer);
        SearchManager.getInstance().poiDetailShareUrlSearch(new PoiDetailShareUrlSearchWrapper("1a0c9e0e6e1f0004"));
        for (int i = 0; i < 3000 && shared[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SearchResolver.getInstance().unRegSearchModel(observer);
        // The code is the last path segment of the share URL; for a URL ending in "/abc" it is
        // "abc".
        String code = shared[0].mUrl.substring(shared[0].mUrl.lastIndexOf('/') + 1);

        // A short link built from that code must be expanded back to the shared POI's uid and
        // name.
        Intent opened = enter(view("http://j.map.baidu.com/" + code));
        assertEquals(PoiDetailMapPage.class.getName(), page(opened));
        assertEquals("1a0c9e0e6e1f0004", args(opened).getString("uid"));
        assertEquals("王府井百货大楼", args(opened).getString("poi_name"));
    }

    @Test
    public void openApiMarkerOpensTheNamedPointAndAnUnknownActionFails() throws Exception {
        Intent opened = enter(view("baidumap://map/marker?location=39.9087,116.3975&title=天安门&coord_type=wgs84"));
        assertEquals(PoiDetailMapPage.class.getName(), page(opened));
        assertEquals("天安门", args(opened).getString("poi_name"));

        // An unknown action under the same scheme falls back to MapFramePage and shows the
        // parse_error toast.
        opened = enter(view("baidumap://map/teleport?to=moon"));
        assertEquals(MapFramePage.class.getName(), page(opened));
        assertEquals(activity.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushClickSearchesItsKeywordAroundItsPoint() throws Exception {
        PushPreferences.getInstance(activity).setFirstPush(false);
        Intent intent = EntryHelper.createEntryIntent();
        intent.putExtra("push_type", DiscountUtil.class.getName());
        intent.putExtra("x", 12961420);
        intent.putExtra("y", 4826400);
        intent.putExtra("r", 800);
        // x, y, r and wd are expected back as center_pt_x, the other centre value, search_radius
        // and search_key, with ext_params marking the source as "push".
        intent.putExtra("wd", "美食");
        Intent opened = enter(intent);
        assertEquals(PoiSearchPage.class.getName(), page(opened));
        Bundle args = args(opened);
        assertEquals("美食", args.getString("search_key"));
        assertEquals(12961420, args.getInt("center_pt_x"));
        assertEquals(800, args.getInt("search_radius"));
        assertEquals("push", ((Map<?, ?>) args.getSerializable("ext_params")).get("from"));
    }

    // Home-screen shortcuts and the footprint notification
    @Test
    public void shortcutAndTrackNotificationOpenTheirPagesAndAnUnknownShortcutFails() throws Exception {
        Intent opened = enter(EntryHelper.createShortcutIntent().putExtra("shortcut_key", "shortcut_nearby"));
        assertEquals(NearbyPage.class.getName(), page(opened));

        // A track notification extra of 1000 opens TrackListPage with
        // track_notification_invoke_stop set to true.
        opened = enter(EntryHelper.createEntryIntent().putExtra("track_notification_invoke_which_page", 1000));
        assertEquals(TrackListPage.class.getName(), page(opened));
        assertTrue(args(opened).getBoolean("track_notification_invoke_stop"));

        // An unknown shortcut key falls back to the map page with the parse_error toast, unlike
        // the known key above.
        opened = enter(EntryHelper.createShortcutIntent().putExtra("shortcut_key", "shortcut_moon"));
        assertEquals(MapFramePage.class.getName(), page(opened));
        assertEquals(activity.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchSchemeOpensThePageItNamesAndOtherIntentsShowTheMap() throws Exception {
        // The scheme is written as baidu_lauch; the host carries a full page class name and the
        // query carries the launch mode.
        Intent opened = enter(view("baidu_lauch://" + NearbyPage.class.getName() + "?launch_mode=NORMAL_MODE"));
        assertEquals(NearbyPage.class.getName(), page(opened));

        // Resetting first lets assertNull show that the mailto intent opened the map without any
        // parse-error toast.
        ShadowToast.reset();
        opened = enter(view("mailto:someone@example.org"));
        assertEquals(MapFramePage.class.getName(), page(opened));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void launchSchemeNamingAClassThatIsNoPageShowsTheMap() throws Exception {
        // The named class exists but is not a page, so the controller shows the map and the
        // parse_error toast.
        Intent opened = enter(view("baidu_lauch://java.lang.String?launch_mode=NORMAL_MODE"));
        assertEquals(MapFramePage.class.getName(), page(opened));
        assertEquals(activity.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
    }
}
