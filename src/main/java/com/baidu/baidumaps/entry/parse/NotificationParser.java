/*
 * Picks an executor for a general notification by its type string and runs it with the entry
 * controller.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.parse.notification.BusArrivalReminderExecutor;
import com.baidu.baidumaps.entry.parse.notification.NotificationExecutor;

/**
 * 解析和执行通用通知
 */
public class NotificationParser extends BaseParser{

    public NotificationParser(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void parseNotification(Bundle notification) {
        String type = notification.getString("general_notification_type");
        NotificationExecutor exector = createExecutor(type);
        // A missing or unknown type produces no executor and reports an empty error.
        if (exector != null) {
            exector.execute(controller, notification);
        } else {
            controller.onError("");
        }
    }

    private NotificationExecutor createExecutor(String type) {
        NotificationExecutor exector = null;
        // The literal is compared first, so a null type is simply not matched.
        if ("bus_arrival_reminder_type".equals(type)) {
            exector = new BusArrivalReminderExecutor(controller.getActivity());
        }
        return exector;
    }

}
