/*
 * Walks through the footprint pages as a user would, starting from MapsActivity, which setUp
 * builds after starting MapServer and the application. Pages are opened through
 * TaskManagerFactory, and top() reads the page on top of the activity's page stack. Views are
 * clicked, and TrackServices.until waits for the text, page or toast that the step should produce.
 * Stored state is read back with stored(), which does its own EventBus registration. tearDown
 * stops and destroys the activity, logs out and resets TrackServices, so each test starts clean.
 */
package com.baidu.baidumaps.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.track.map.TrackListMapPage;
import com.baidu.baidumaps.track.map.TrackMapPage;
import com.baidu.baidumaps.track.map.cluster.ClusterRepository;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackExploreMapPage;
import com.baidu.baidumaps.track.page.TrackMorePage;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.baidumaps.track.util.TrackScreenshot;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.sapi2.SapiAccountManager;

import de.greenrobot.event.EventBus;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The footprint pages, as the user goes through them from the list. */
@RunWith(RobolectricTestRunner.class)
public class TrackPagesTest {

    /**
     * Kept so tearDown can run the activity through pause, stop and destroy.
     */
    private ActivityController<MapsActivity> controller;
    private MapsActivity activity;
    private final List<TrackEvent> events = new ArrayList<>();

    private void onEventMainThread(TrackEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        BaiduMapApplication.getInstance();
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering comes first, so events sent while the activity shuts down are not
        // recorded.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        UserAccount.getInstance().logout();
        TrackServices.reset();
    }

    private BasePage top() {
        // The page stack's top entry is the page the user is currently on.
        return (BasePage) activity.getPageStack().peek();
    }

    /**
     * Registers only for the length of this load and reads the first event received, so it depends
     * on that event being the list answer. It clears earlier events first.
     */
    private List<Object> stored() throws Exception {
        EventBus.getDefault().register(this);
        events.clear();
        TrackManager.getInstance().loadTracksAfter(0, 0);
        TrackServices.until(() -> !events.isEmpty());
        EventBus.getDefault().unregister(this);
        return events.get(0).list;
    }

    /** The footprint list shows the stored tracks by day, with the counts in its header. */
    @Test
    public void listShowsTracksByDay() throws Exception {
        // The two ctimes are 100000 s apart, more than 86400, so the tracks fall on different days
        // in any time zone.
        TrackManager.getInstance().saveTrack(TrackDatabaseTest.location("a", 1590000000, "北京"), false);
        TrackManager.getInstance().saveTrack(TrackDatabaseTest.location("b", 1590100000, "上海"), false);
        TrackServices.run();
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        TextView points = (TextView) top().getView().findViewById(R.id.tv_point);
        // Waits for the point count in the header to read 2; the list is filled by then.
        TrackServices.until(() -> "2".equals(points.getText().toString()));
        // header, two day rows and two tracks, footer
        assertEquals(6, ((ListView) top().getView().findViewById(R.id.listview)).getCount());
        // The header counts 2 cities, from 北京 and 上海.
        assertEquals("2", ((TextView) top().getView().findViewById(R.id.tv_city)).getText().toString());
    }

    /** Checking in names the current spot by a nearby place and stores it. */
    @Test
    public void checkInHere() throws Exception {
        Location fix = new Location("gps");
        // Lands beside 天安门 of the services stand-in's map.
        fix.setLongitude(116.3972);
        fix.setLatitude(39.9075);
        // The fix is sent before the list opens, so check-in has a current position to name.
        LocationManager.getInstance().onFix(fix);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        // The collect button opens the rename page, which loads nearby places as candidates.
        top().getView().findViewById(R.id.ll_footprint_collect).performClick();
        TrackServices.until(() -> top() instanceof TrackRenamePage && top().getView() != null);
        ListView candidates = (ListView) top().getView().findViewById(R.id.lv_list);
        TrackServices.until(() -> candidates.getAdapter().getCount() > 1);
        // Position 0 is the candidate that is stored as the tags, 天安门.
        candidates.performItemClick(null, 0, 0);
        TrackServices.until(() -> top() instanceof TrackListPage && top().getView() != null);
        LocationModel stored = (LocationModel) stored().get(0);
        assertEquals("天安门", stored.getLocation().getTags());
    }

    /** A track is renamed from the list's menu to a nearby place. */
    @Test
    public void renameFromTheList() throws Exception {
        LocationModel model = TrackDatabaseTest.location("a", 1590000000, "北京市");
        // The coordinates are set so the rename page finds nearby places; the old name is
        // replaced.
        model.getLocation().setLng("12958681").setLat("4853633").setTags("旧名");
        TrackManager.getInstance().saveTrack(model, false);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        // Robolectric's ActivityManager reports no running tasks by default, so a task with this
        // activity on top is set for code that queries it.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

        ListView list = (ListView) top().getView().findViewById(R.id.listview);
        // Four rows: header, one day row, the track, footer; index 2 is the track.
        TrackServices.until(() -> list.getCount() == 4);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_rename).performClick();
        TrackServices.run();
        ListView candidates = (ListView) top().getView().findViewById(R.id.lv_list);
        TrackServices.until(() -> candidates.getAdapter().getCount() > 2);
        // The second candidate, index 1, is the one named 天安门 in the assertion below.
        candidates.performItemClick(null, 1, 1);
        // Waits for the toast that ends the rename before reading the store.
        TrackServices.until(() -> "重命名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("天安门", ((LocationModel) stored().get(0)).getLocation().getTags());
    }

    private static CarNaviModel car(String guid) {
        CarNaviModel car = new CarNaviModel();
        // The distance of 3200 m shows as "3.2" on the pages. Start and end carry names that the
        // pages show.
        car.getCarNavi().setGuid(guid).setType("car_navi").setCtime(1590000000).setDistance("3200")
                .setDuration("600").setAvgSpeed("5.3").setMaxSpeed("12.0").setTitle("t").setDesc("d")
                .setStartPoint(new TrackList.NaviPoint().setLng("12962012").setLat("4852905").setAddr("北京站"))
                .setEndPoint(new TrackList.NaviPoint().setLng("12958737").setLat("4852443").setAddr("前门"));
        List<TrackGpsBean> points = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TrackGpsBean p = new TrackGpsBean();
            // Three points 1500 map units apart along one line, written to the point file under
            // the guid before the track is saved.
            p.longitude = 12962012 - i * 1500;
            p.latitude = 4852905;
            points.add(p);
        }
        TrackFileStore.writeTrackPoints(guid, points);
        return car;
    }

    /** A route of the list opens on the map with its statistics. */
    @Test
    public void routeOnTheMap() throws Exception {
        TrackManager.getInstance().saveTrack(car("c1"), false);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        ListView list = (ListView) top().getView().findViewById(R.id.listview);
        TrackServices.until(() -> list.getCount() == 4);
        // Index 2 is the track row of the four, which opens it on the map page.
        list.performItemClick(null, 2, 2);
        TrackServices.until(() -> top() instanceof TrackListMapPage && top().getView() != null);
        TextView distance = (TextView) top().getView().findViewById(R.id.tv_num_1);
        TrackServices.until(() -> "3.2".equals(distance.getText().toString()));
        // The start name comes from the start point's address.
        assertEquals("北京站", ((TextView) top().getView().findViewById(R.id.tv_navi_start)).getText().toString());
    }

    /** A tap on the focus marker of a day's places keeps that place in focus. */
    @Test
    public void tapOnTheFocusMarker() throws Exception {
        TrackManager.getInstance().saveTrack(TrackDatabaseTest.location("a", 1590000000, "北京市"), false);
        TrackManager.getInstance().saveTrack(TrackDatabaseTest.location("b", 1590000100, "北京市"), false);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        ListView list = (ListView) top().getView().findViewById(R.id.listview);
        // Five rows: header, one day row (the two ctimes are 100 s apart), two tracks, footer.
        TrackServices.until(() -> list.getCount() == 5);
        // Index 2 is the first track row; with newest first that is "b", which shows as "poi b".
        list.performItemClick(null, 2, 2);
        TrackServices.until(() -> top() instanceof TrackListMapPage && top().getView() != null);
        TextView place = (TextView) top().getView().findViewById(R.id.tv_loc_addr);
        TrackServices.until(() -> "poi b".equals(place.getText().toString()));
        // The focus marker is the overlay's item after the day's two places.
        MapViewFactory.getInstance().getMapView().getController().getMapViewListener().onClickedItem(2, null, 0);
        TrackServices.run();
        assertEquals("poi b", place.getText().toString());
        // The right button moves the focus on to the older place, "poi a".
        top().getView().findViewById(R.id.btn_right).performClick();
        TrackServices.run();
        assertEquals("poi a", place.getText().toString());
    }

    /** The footprint map opens on the city clusters, then the business clusters of one city. */
    @Test
    public void clusterMap() throws Exception {
        TrackManager.getInstance().saveTrack(TrackDatabaseTest.location("a", 1590000000, "北京市"), false);
        TrackManager.getInstance().saveTrack(TrackDatabaseTest.location("b", 1590000100, "北京市"), false);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        // Both places are in 北京市, so the list's cluster load gives exactly one cluster before the
        // map opens.
        TrackServices.until(() -> ClusterRepository.getClusters().size() == 1);
        top().getView().findViewById(R.id.v_track_map).performClick();
        TrackServices.until(() -> top() instanceof TrackMapPage && top().getView() != null);
        // One city: the map goes on to its business zoom and shows the cluster loaded by grid cell.
        TextView desc = (TextView) top().getView().findViewById(R.id.tv_bardesc1);
        TrackServices.until(() -> "共 2 足迹".equals(desc.getText().toString()));
        // The cluster's title is the business name, "b", shared by both places from location().
        assertEquals("b", ((TextView) top().getView().findViewById(R.id.tv_bartitle)).getText().toString());
    }

    /**
     * The list shares a picture of itself over the map; one track shares the link that the
     * footprint server makes. Both offer WeChat alone, which the pad's share dialog leaves out.
     */
    @Test
    public void shareTheListAndOneRoute() throws Exception {
        TrackManager.getInstance().saveTrack(car("c1"), false);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        ListView list = (ListView) top().getView().findViewById(R.id.listview);
        TrackServices.until(() -> list.getCount() == 4);
        // The list's share writes a picture of itself to sharePath before the share dialog is
        // tried.
        top().getView().findViewById(R.id.tv_share).performClick();
        TrackServices.run();
        assertTrue(new File(TrackScreenshot.sharePath).length() > 0);
        // The dialog offers WeChat alone, which the pad's share dialog leaves out, so the
        // share-failure toast follows.
        assertEquals("数据错误，分享调起失败", ShadowToast.getTextOfLatestToast());

        // The toast is reset so the wait below sees a toast from the second share and not the one
        // before.
        ShadowToast.reset();
        // Opening the route's own page gives a share button that uses the server's link.
        list.performItemClick(null, 2, 2);
        TrackServices.run();
        top().getView().findViewById(R.id.tv_share).performClick();
        TrackServices.until(() -> "数据错误，分享调起失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The explore map centres on the located city and shows the statistics of the synced
     * footprints and shares them by link.
     */
    @Test
    public void exploreMapAndShare() throws Exception {
        SapiAccountManager.getInstance().login("walker");
        UserAccount.getInstance().init();
        UserSyncManager.getInstance().updateUserInfo();
        LocationModel model = TrackDatabaseTest.location("a", 1590000000, "北京市");
        // The track gets the logged-in user's uid so the explore statistics count it as this
        // user's.
        model.setBduid(Long.valueOf(UserAccount.getInstance().getUid()));
        TrackManager.getInstance().saveTrack(model, false);
        EventBus.getDefault().register(this);
        TrackSyncManager.getInstance().readSyncState();
        // Waits until the last event received is of type 7, the one the sync-state read ends with
        // here.
        TrackServices.until(() -> !events.isEmpty() && events.get(events.size() - 1).type == 7);
        Location fix = new Location("gps");
        fix.setLongitude(116.30);
        fix.setLatitude(39.98);
        Bundle city = new Bundle();
        city.putInt("cityCode", 131);
        // The city code is sent as an extra of the fix, where the explore map reads the located
        // city.
        fix.setExtras(city);
        LocationManager.getInstance().onFix(fix);

        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackListPage.class.getName());
        TrackServices.run();
        top().getView().findViewById(R.id.ll_explore_threshold).performClick();
        TrackServices.until(() -> top() instanceof TrackExploreMapPage && top().getView() != null);
        // 北京's centre from the map data, not the fix
        MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
        // Both coordinates are checked within 1 map unit.
        assertEquals(12958681, status.centerPtX, 1);
        assertEquals(4853633, status.centerPtY, 1);
        TextView points = (TextView) top().getView().findViewById(R.id.bottom_panel_head_total_track);
        // One stored footprint shows as "1足迹点".
        TrackServices.until(() -> "1足迹点".equals(points.getText().toString()));

        top().getView().findViewById(R.id.title_btn_right).performClick();
        TrackServices.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ListView);
        ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        choices.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Skips other started activities until the social-share intent appears.
        while (!"baidumaps.intent.action.SOCIAL_SHARE".equals(sent.getAction())) {
            sent = shadowOf(activity).getNextStartedActivity();
        }
        ArrayList<SocialShareItem> items = sent.getParcelableArrayListExtra("intent_share_list_key");
        String text = items.get(0).createShareIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must mention exploring one city and carry the footprint link; the text
        // itself is the failure message.
        assertTrue(text, text.contains("探索了1座城市") && text.contains("http://map.example/footprint/m/"));
    }

    /** The result page of a recorded track shows its statistics. */
    @Test
    public void recordedTrackResult() throws Exception {
        CustomTrackModel custom = new CustomTrackModel();
        TrackList.Custom c = new TrackList.Custom();
        // car() also writes the point file under "r1", and its start and end points are reused for
        // the custom track.
        CarNaviModel template = car("r1");
        c.setGuid("r1").setType("custom").setCtime(1590000000).setDistance("1500").setDuration("600")
                .setAvgSpeed("2.5").setStartPoint(template.getCarNavi().getStartPoint())
                .setEndPoint(template.getCarNavi().getEndPoint()).setTitle("旅行家").setDesc("d");
        custom.setCustom(c);
        TrackManager.getInstance().saveTrack(custom, false);
        TrackServices.run();
        Bundle args = new Bundle();
        // These two arguments make the result page load the custom track "r1" instead of a
        // navigation track.
        args.putString("provoke_type_bundle_key", "provoke_type_custom");
        args.putString("guidstring_bundle_key", "r1");
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackNaviResultPage.class.getName(), args);
        TrackServices.run();
        TextView distance = (TextView) top().getView().findViewById(R.id.tv_num_2);
        // 1500 m shows as "1.5" in the second number field.
        TrackServices.until(() -> "1.5".equals(distance.getText().toString()));
        assertEquals("旅行家", ((TextView) top().getView().findViewById(R.id.tv_title)).getText().toString());
    }

    /** The first manual sync in the settings, once confirmed, ends with its result. */
    @Test
    public void firstManualSyncInSettings() throws Exception {
        SapiAccountManager.getInstance().login("walker");
        UserAccount.getInstance().init();
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackMorePage.class.getName());
        TrackServices.run();
        // The first manual sync asks for confirmation; the positive button starts it.
        top().getView().findViewById(R.id.rl_manu_sync).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TrackServices.until(() -> activity.getString(R.string.track_synced).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clearing all footprints in the settings empties the store. */
    @Test
    public void clearAllInSettings() throws Exception {
        TrackManager.getInstance().saveTrack(TrackDatabaseTest.location("a", 1590000000, "北京市"), false);
        TrackServices.run();
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackMorePage.class.getName());
        TrackServices.run();
        // Clearing also asks for confirmation, and the positive button empties the store.
        top().getView().findViewById(R.id.btn_clean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TrackServices.until(() -> "足迹已清空".equals(ShadowToast.getTextOfLatestToast()));
        // Reading back after the toast shows that no track remains.
        assertEquals(0, stored().size());
    }
}
