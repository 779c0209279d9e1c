package com.baidu.baidumaps.entry.parse.notification;

import android.os.Bundle;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

/**
 * Acts on a click on one kind of the app's own notifications.
 */
public interface NotificationExecutor {
    void execute(ApiController controller, Bundle notification);
}
