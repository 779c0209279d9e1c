/*
 * Covers two paths into the user centre. In the first test, the "mine" button opens
 * UserCenterPage, whose header login view starts LoginActivity. After a sign-in and a manual
 * resume, the header shows the user name and hides the login, and the third row of the first group
 * opens FavoritePage. In the second test, an unsaved custom track of 1080 m over 540 s is stored
 * before the centre opens. Loading tracks must then report that track with an average speed of 2
 * m/s. Teardown unregisters from EventBus, resets the track services, signs out and stops
 * MapServer.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.track.TrackServices;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPageTest {

    /**
     * Collects the TrackEvents handed to onEventMainThread; the second test polls until it is
     * non-empty and reads the first event.
     */
    private final List<TrackEvent> events = new ArrayList<TrackEvent>();

    private void onEventMainThread(TrackEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        // Both tests pass through this teardown, though only the second registers with the bus.
        EventBus.getDefault().unregister(this);
        TrackServices.reset();
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    @Test
    public void mineButtonOpensTheUserCentreWhoseRowsOpenTheirPages() throws Exception {
        MapsActivity maps = PoiHost.start();
        maps.findViewById(R.id.to_personal).performClick();
        BasePage page = PoiHost.top(maps);
        assertEquals(UserCenterPage.class, page.getClass());

        ExpandableListView rows = (ExpandableListView) page.getView().findViewById(R.id.el_list);
        // The header is the view at flat position 0 of the list adapter, built once here; later
        // checks read this same instance after the resume.
        View header = rows.getAdapter().getView(0, null, rows);
        View login = header.findViewById(R.id.user_center_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        // The click's started activity is read from the activity shadow's queue, because
        // Robolectric records the intent instead of launching it.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(maps).getNextStartedActivity().getComponent().getClassName());

        SapiAccountManager.getInstance().login("walker");
        // The sign-in happens outside the page, so onResume is called by hand and the looper is
        // settled for 200 ms before the header is read.
        page.onResume();
        PoiHost.settle(200);
        assertEquals("walker", ((TextView) header.findViewById(R.id.user_info_name)).getText().toString());
        assertEquals(View.GONE, login.getVisibility());

        // the third row of the first group is the favourites (id 31)
        assertTrue(rows.getExpandableListAdapter().getGroupCount() > 1);
        ((ExpandableListView.OnChildClickListener) page).onChildClick(rows, null, 0, 2, 0);
        assertEquals(FavoritePage.class, PoiHost.top(maps).getClass());
    }

    // a walk recorded over 540 s and 1080 m, left unsaved, is kept with an average of 2 m/s
    @Test
    public void aRecordedWalkIsKeptWithItsAverageSpeed() throws Exception {
        // The stored track runs from start to start + 540000 ms, which is 540 s; with 1080 m that
        // gives 1080 / 540 = 2 m/s.
        long start = 1590000000000L;
        TrackPrefs.getInstance().saveCustomTrack("walk1", 1080, start, start + 540000);
        List<TrackGpsBean> points = new ArrayList<TrackGpsBean>();
        for (int i = 0; i < 2; i++) {
            TrackGpsBean p = new TrackGpsBean();
            // Two points 1080 units apart in longitude at the same latitude form the recorded
            // walk.
            p.longitude = 12958000 + i * 1080;
            p.latitude = 4825000;
            points.add(p);
        }
        TrackFileStore.writeTrackPoints("walk1", points);
        PoiHost.start().findViewById(R.id.to_personal).performClick();
        // Opening the user centre picks up the pending custom track; the wait ends once the stored
        // custom guid is empty.
        TrackServices.until(() -> TrackPrefs.getInstance().getCustomGuid().isEmpty());

        // Registration comes only now, so only events from the load below are collected.
        EventBus.getDefault().register(this);
        TrackManager.getInstance().loadTracksAfter(0, 0);
        TrackServices.until(() -> !events.isEmpty());
        CustomTrackModel walk = (CustomTrackModel) events.get(0).list.get(0);
        // The average speed is stored as text, so it is parsed and compared with 0.001 tolerance.
        assertEquals(2.0, Double.parseDouble(walk.getCustom().getAvgSpeed()), 0.001);
    }
}
