package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

/**
 * Turns each location fix into a map event for the actions: the first fix of the process is a
 * sticky FirstLocatedEvent, or a sticky OfflineLocatedEvent when there is no network; every later
 * fix is a LocatedEvent.
 */
public class DefaultLocationChangeListener implements LocationChangeListener, Stateful {
    private static boolean firstFixSeen = false;

    @Override
    public void onStateCreate() {
        LocationManager.getInstance().addLocationChangeLister(this);
    }

    @Override
    public void onStateDestroy() {
        LocationManager.getInstance().removeLocationChangeLister(this);
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        if (locData == null) {
            return;
        }
        if (!firstFixSeen) {
            firstFixSeen = true;
            if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                EventBus.getDefault().postSticky(new FirstLocatedEvent(locData));
            } else {
                EventBus.getDefault().postSticky(new OfflineLocatedEvent(locData));
            }
        } else {
            EventBus.getDefault().post(new LocatedEvent(locData));
        }
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }
}
