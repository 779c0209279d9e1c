/*
 * Exercises the push receiver from broadcast to notification. setUp starts MapServer, opens
 * MapsActivity, waits until the settings fetched at launch have turned push on, then sets the
 * user's push preference on. Each test builds a JSON message with aps and ext parts and sends it
 * as the push service's MESSAGE broadcast. It then idles the main looper so the receiver has run
 * before the shadow NotificationManager is read. The ext type picks the layout: "discount" gives
 * discount_notification and "view" gives undefined_push_notification, while exp in epoch seconds
 * set in the past drops the message.
 */
package com.baidu.baidumaps.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.ugc.usercenter.setting.UserCenterSetting;

import mapserver.MapServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    private Context context;
    private NotificationManager notifications;
    private MapsActivity maps;

    /** Opens the map against the server stand-in, which serves the cloud settings, push among them. */
    @Before
    public void setUp() throws Exception {
        MapServer.start();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        maps = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(context, MapsActivity.class.getName())).setup().get();
        // Polls for up to about 30 s for push to be enabled, then asserts it, so a failure shows
        // here instead of later as a missing notification.
        for (int i = 0; i < 3000 && !PushCommandListener.isPushEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(PushCommandListener.isPushEnabled());
        // pushIsDroppedWhenExpiredOrSwitchedOff turns this preference off, so each test sets it
        // back on here.
        PushPreferences.getInstance(context).setPushEnabled(true);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    private void receive(long expiresAt) throws Exception {
        // Messages default to the discount type.
        receive("discount", expiresAt);
    }

    private void receive(String type, long expiresAt) throws Exception {
        // exp is in epoch seconds, matching the callers' currentTimeMillis()/1000 arithmetic; d
        // holds the wd, x, y and r values that reappear as extras on the discount click intent.
        JSONObject message = new JSONObject()
                .put("aps", new JSONObject().put("alert", "附近美食优惠").put("badge", 1))
                .put("ext", new JSONObject().put("t", type).put("mi", "m42").put("exp", expiresAt)
                        .put("d", new JSONObject().put("wd", "美食").put("x", 12961420).put("y", 4826400)
                                .put("r", 800)));
        // setPackage limits delivery to this app's receivers, and the payload is sent as UTF-8
        // bytes under the message extra.
        Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .setPackage(context.getPackageName())
                .putExtra("message", message.toString().getBytes("UTF-8"));
        context.sendBroadcast(intent);
        // Idling the main looper runs the broadcast delivery, so the notification, if any, exists
        // once receive returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discountPushBecomesANotificationThatOpensTheMapWithItsSearch() throws Exception {
        receive(System.currentTimeMillis() / 1000 + 3600);
        // Notifications are looked up by id, and the receiver posts each one under its layout id.
        Notification shown = shadowOf(notifications).getNotification(R.layout.discount_notification);
        // getSavedIntent recovers the Intent inside the PendingIntent so its extras can be
        // checked.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DiscountUtil.class.getName(), click.getStringExtra("push_type"));
        assertEquals("美食", click.getStringExtra("wd"));
        assertEquals(12961420, click.getIntExtra("x", 0));
        assertEquals(800, click.getIntExtra("r", 0));
        assertEquals("m42", click.getStringExtra("mi"));
    }

    @Test
    public void pushIsDroppedWhenExpiredOrSwitchedOff() throws Exception {
        // Expired one minute ago, so no notification may appear.
        receive(System.currentTimeMillis() / 1000 - 60);
        assertNull(shadowOf(notifications).getNotification(R.layout.discount_notification));

        PushPreferences.getInstance(context).setPushEnabled(false);
        // This one expires in an hour, so only the switched-off preference can account for the
        // missing notification.
        receive(System.currentTimeMillis() / 1000 + 3600);
        assertNull(shadowOf(notifications).getNotification(R.layout.discount_notification));
    }

    @Test
    public void aPushMinutesAfterTheLastBurstAlertsAgain() throws Exception {
        receive(System.currentTimeMillis() / 1000 + 3600);
        // Two minutes of looper time separate each message; the FLAG_ONLY_ALERT_ONCE checks show
        // that both the view notification and the later discount one alert again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        receive("view", System.currentTimeMillis() / 1000 + 3600);
        Notification view = shadowOf(notifications).getNotification(R.layout.undefined_push_notification);
        assertEquals(0, view.flags & Notification.FLAG_ONLY_ALERT_ONCE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        receive(System.currentTimeMillis() / 1000 + 3600);
        Notification discount = shadowOf(notifications).getNotification(R.layout.discount_notification);
        assertEquals(0, discount.flags & Notification.FLAG_ONLY_ALERT_ONCE);
    }

    @Test
    public void viewPushClickEntersTheMapThroughItsHandler() throws Exception {
        receive("view", System.currentTimeMillis() / 1000 + 3600);
        Notification shown = shadowOf(notifications).getNotification(R.layout.undefined_push_notification);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        // The click targets the app's entry component, and push_type names ViewMessageUtil as the
        // handler.
        assertEquals(EntryHelper.createEntryIntent().getComponent(), click.getComponent());
        assertEquals(ViewMessageUtil.class.getName(), click.getStringExtra("push_type"));

        UserCenterSetting.getInstance().setHasNewMessage(true);
        // Handing the click intent to MapEntryController plays the user's tap; the new-message
        // flag set just before must come back cleared.
        new MapEntryController(maps).handleIntent(click);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserCenterSetting.getInstance().hasNewMessage());
    }
}
