/*
 * Fetches the discount hint once, after the first location fix, and posts the result on the
 * default EventBus. It subscribes as sticky, and only while DiscountHintHolder holds no model, so
 * a FirstLocatedEvent posted earlier is still delivered. The requesting flag keeps a second
 * location event from starting a parallel DiscountHintTask.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.beans.DefaultModel;
import com.baidu.baidumaps.common.beans.DiscountHintHolder;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.Point;

import de.greenrobot.event.EventBus;

class DiscountHintListener implements Stateful {

    private EventBus eventBus = EventBus.getDefault();
    private boolean registered;
    private boolean requesting;
    private TaskCallback<DefaultModel> callback = new TaskCallback<DefaultModel>() {

        @Override
        public void onSuccess(DefaultModel msg) {
            if (msg != null) {
                // DiscountHintTask.parseResult returns a DiscountHintHolder for a good reply, and
                // by then the holder's static model has already been set.
                DiscountHintHolder event = (DiscountHintHolder) msg;
                eventBus.post(event);
                requesting = false;
            }
        }

        @Override
        public void onFailure(DefaultModel msg) {
            // Clearing the flag lets the next FirstLocatedEvent start a new attempt, since no
            // model was stored.
            requesting = false;
        }
    };

    @Override
    public void onStateCreate() {
        if (DiscountHintHolder.getModel() == null) {
            eventBus.registerSticky(this);
            registered = true;
        }
    }

    @Override
    public void onStateDestroy() {
        if (registered) {
            eventBus.unregister(this);
        }
    }

    private void onEventMainThread(FirstLocatedEvent event) {
        if (!requesting && DiscountHintHolder.getModel() == null) {
            requesting = true;
            LocationManager.LocData locData = event.getLocData();
            // Longitude and latitude are truncated to int for the Point, and a timeout of 0 is
            // passed to the task unchanged.
            new DiscountHintTask(callback, new Point((int) locData.longitude, (int) locData.latitude),
                    0).execute();
        }
    }

}
