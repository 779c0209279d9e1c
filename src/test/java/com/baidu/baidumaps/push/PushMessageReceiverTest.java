package com.baidu.baidumaps.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.platform.comapi.AppContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        ConfigCenter.getInstance().saveConfig("push", new JSONObject().put("enable", "1"));
        PushPreferences.getInstance(context).setPushEnabled(true);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void receive(long expiresAt) throws Exception {
        JSONObject message = new JSONObject()
                .put("aps", new JSONObject().put("alert", "附近美食优惠").put("badge", 1))
                .put("ext", new JSONObject().put("t", "discount").put("mi", "m42").put("exp", expiresAt)
                        .put("d", new JSONObject().put("wd", "美食").put("x", 12961420).put("y", 4826400)
                                .put("r", 800)));
        Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .setPackage(context.getPackageName())
                .putExtra("message", message.toString().getBytes("UTF-8"));
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discountPushBecomesANotificationThatOpensTheMapWithItsSearch() throws Exception {
        receive(System.currentTimeMillis() / 1000 + 3600);
        Notification shown = shadowOf(notifications).getNotification(R.layout.discount_notification);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DiscountUtil.class.getName(), click.getStringExtra("push_type"));
        assertEquals("美食", click.getStringExtra("wd"));
        assertEquals(12961420, click.getIntExtra("x", 0));
        assertEquals(800, click.getIntExtra("r", 0));
        assertEquals("m42", click.getStringExtra("mi"));
    }

    @Test
    public void pushIsDroppedWhenExpiredOrSwitchedOff() throws Exception {
        receive(System.currentTimeMillis() / 1000 - 60);
        assertNull(shadowOf(notifications).getNotification(R.layout.discount_notification));

        PushPreferences.getInstance(context).setPushEnabled(false);
        receive(System.currentTimeMillis() / 1000 + 3600);
        assertNull(shadowOf(notifications).getNotification(R.layout.discount_notification));
    }
}
