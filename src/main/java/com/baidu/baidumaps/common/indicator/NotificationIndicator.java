package com.baidu.baidumaps.common.indicator;

import android.app.Notification;
import android.content.Context;
import android.os.SystemClock;

/**
 * The alert of a burst of pushes: the first push that arrives starts the indicator and alerts
 * with its own sound; while it is active, a push of another type is shown quietly, so one burst
 * rings once. The indicator stays active for a minute after its start, so the next push after
 * that starts a new burst. The "push_indicator" preference switches this off.
 */
public class NotificationIndicator {
    private static boolean active = false;
    private static int activeId = 0;
    private static long startedAt = 0;
    private static Context appContext;

    public NotificationIndicator(Context context) {
        appContext = context.getApplicationContext();
    }

    public void start() {
        active = true;
        startedAt = SystemClock.elapsedRealtime();
    }

    public static boolean isEnabled() {
        return appContext == null || appContext.getSharedPreferences("common_setting", Context.MODE_PRIVATE)
                .getBoolean("push_indicator", true);
    }

    public static boolean isActive() {
        return active && SystemClock.elapsedRealtime() - startedAt < 60 * 1000L;
    }

    public static int getActiveId() {
        return activeId;
    }

    public static void setActiveId(int id) {
        activeId = id;
    }

    public static Notification apply(Notification notification) {
        notification.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notification.sound = null;
        notification.vibrate = null;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        return notification;
    }
}
