/*
 * Forwards each call unchanged to NotificationIndicator, so the push handlers check whether custom
 * styling is enabled and active, read the active id as the type to skip, and style a notification
 * through these names.
 */
package com.baidu.baidumaps.common.util;

import android.app.Notification;

import com.baidu.baidumaps.common.indicator.NotificationIndicator;

/**
 * The push handlers' other name for NotificationIndicator.
 */
public class NotificationConfig {
    public static boolean isCustomEnabled() {
        return NotificationIndicator.isEnabled();
    }

    public static boolean canApplyStyle() {
        return NotificationIndicator.isActive();
    }

    public static int getSkippedType() {
        return NotificationIndicator.getActiveId();
    }

    public static Notification applyStyle(Notification notification) {
        return NotificationIndicator.apply(notification);
    }
}
