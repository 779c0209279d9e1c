package com.baidu.baidumaps.entry.parse.notification;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.route.util.BusRemindManager;

/**
 * The bus arrival reminder's notification: a click ends the reminder and shows the map.
 */
public class BusArrivalReminderExecutor implements NotificationExecutor {
    private final Activity activity;

    public BusArrivalReminderExecutor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(ApiController controller, Bundle notification) {
        BusRemindManager.getInstance().cancelRemind();
        controller.fallbackToMap("");
    }
}
