package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.beans.AddrResultEvent;
import com.baidu.baidumaps.common.beans.ErrorBase;
import com.baidu.baidumaps.mylocation.events.ShowMyLocationEvent;
import com.baidu.baidumaps.track.model.RegeoTrackCollector;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import de.greenrobot.event.EventBus;

/**
 * Collects the user's position as a footprint, as the track settings allow: the first fix of the
 * run (startup) and each tap of the my-location button, named by a reverse-geocode.
 */
class LocationTrackCollector implements Stateful {

    /** Static, like GetLocatedAction's flag: the first fix is collected once per process. */
    private static boolean isFirstLocationHandled = false;

    private TaskCallback<ErrorBase> callback = new TaskCallback<ErrorBase>() {
        @Override
        public void onSuccess(ErrorBase result) {
            if (result instanceof AddrResultEvent) {
                RegeoTrackCollector.collect(((AddrResultEvent) result).getResult());
            }
        }

        @Override
        public void onFailure(ErrorBase result) {
        }
    };

    @Override
    public void onStateCreate() {
        // Sticky, so the first fix is heard even when it came before this map was shown.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(FirstLocatedEvent event) {
        if (!isFirstLocationHandled) {
            isFirstLocationHandled = true;
            if (TrackPrefs.getInstance().isAutoStartupLocCollect()) {
                new ReverseGeocodeTask(callback, ReverseGeocodeTask.LocateType.FIRST_LOCATION, new GeoPoint(
                        (int) event.getLocData().latitude, (int) event.getLocData().longitude), 0).execute();
            }
        }
    }

    private void onEventMainThread(ShowMyLocationEvent event) {
        if (TrackPrefs.getInstance().isAutoLocateClickCollect()) {
            new ReverseGeocodeTask(callback, ReverseGeocodeTask.LocateType.MY_POSITION,
                    new GeoPoint(event.getLocY(), event.getLocX()), 0).execute();
        }
    }
}
