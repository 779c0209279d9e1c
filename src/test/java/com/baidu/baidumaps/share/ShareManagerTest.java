/*
 * Checks the share manager's dialog and direct share paths through to the social share task and
 * the ShareEvent they post on the default EventBus. Each share is expected to start an activity
 * with the social share action. runShareTask builds SocialShareTask from that intent and returns
 * what the task starts in turn. setUp registers this test for events and tearDown unregisters it,
 * so events holds only what one test posted.
 */
package com.baidu.baidumaps.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.baidumaps.share.social.SocialShareTask;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.platform.comapi.AppContext;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * ShareEvents received during the current test, in order.
     */
    private final List<ShareEvent> events = new ArrayList<ShareEvent>();
    private Activity activity;

    private void onEventMainThread(ShareEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // A plain activity built through setup, used as the context whose started intents are read
        // back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The share task as the system would start it for the intent the manager sent. */
    private Intent runShareTask() {
        // Reading the next started activity consumes it, so each call sees a new intent, and it
        // must carry the social share action.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", sent.getAction());
        // Only create runs, and the main looper is idled so the task's work finishes before
        // reading what it started; null means it started nothing.
        SocialShareTask task = Robolectric.buildActivity(SocialShareTask.class, sent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(task).getNextStartedActivity();
    }

    @Test
    public void dialogOffersEachSendAppAndHandsTheTextToThePickedOne() {
        ActivityInfo notes = new ActivityInfo();
        notes.packageName = "org.example.notes";
        notes.name = "org.example.notes.Share";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = notes;
        // Registering one app for the send intent makes the package manager report a single
        // handler for plain text sharing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(IntentShareItem.createSendIntent(), info);

        ShareManager manager = new ShareManager();
        // The share id set here comes back as the event id, 42 below.
        manager.setShareId(42);
        manager.addItem(new SmsShareItem("看这里"));
        manager.addItem(new WeixinUrlShareItem("标题", "内容", "http://j.map.example/a"));
        manager.addItem(new IntentShareItem("看这里"));
        manager.showShareDialog(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        // Of the three items added, the dialog lists one row, and the intent started from it shows
        // that it is the registered notes app.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent shared = runShareTask();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("org.example.notes", shared.getComponent().getPackageName());
        assertEquals("看这里", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The completed share is followed by one event with id 42 and code 0.
        assertEquals(1, events.size());
        assertEquals(42, events.get(0).getEventId());
        assertEquals(0, events.get(0).getCode());
    }

    @Test
    public void missingShareAppEndsWithFailureCodeAndNothingLeftShowsAToast() {
        new ShareManager().shareItemDirect(activity, new SinaShareItem("路况", "http://j.map.example/b"));
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // task's start of the share app fails. It is switched on only after the manager has
        // already started the task.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(runShareTask());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The failed start is reported as code 2.
        assertEquals(2, events.get(0).getCode());

        ShareManager onlyWeixin = new ShareManager();
        onlyWeixin.addItem(new WeixinUrlShareItem("标题", "内容", "http://j.map.example/a"));
        // With only a Weixin item, showShareDialog ends in an error toast.
        onlyWeixin.showShareDialog(activity);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("数据错误，分享调起失败", ShadowToast.getTextOfLatestToast());
    }
}
