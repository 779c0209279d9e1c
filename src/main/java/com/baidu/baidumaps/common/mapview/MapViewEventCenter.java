/*
 * Passes the map's come-to-rest event on to registered listeners. It stays subscribed to EventBus
 * only while at least one listener is registered.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each MapAnimationFinishEvent (the map has come to rest) to the registered listeners.
 */
public class MapViewEventCenter {
    private static final MapViewEventCenter INSTANCE = new MapViewEventCenter();

    private final List<MapViewEventListener> listeners = new ArrayList<MapViewEventListener>();

    private MapViewEventCenter() {
    }

    public static MapViewEventCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Null and duplicate listeners are ignored. The first listener to be added subscribes this
     * center to EventBus.
     */
    public synchronized void register(MapViewEventListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        if (listeners.isEmpty()) {
            EventBus.getDefault().register(this);
        }
        listeners.add(listener);
    }

    public synchronized void unregister(MapViewEventListener listener) {
        // Only removing the last listener unsubscribes, and removing an unknown listener changes
        // nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        // The list is copied under the lock and the copy is iterated outside it. A listener can
        // therefore register or unregister during its callback without breaking the loop or
        // holding the lock.
        List<MapViewEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<MapViewEventListener>(listeners);
        }
        for (MapViewEventListener listener : copy) {
            listener.onMapViewEvent();
        }
    }
}
