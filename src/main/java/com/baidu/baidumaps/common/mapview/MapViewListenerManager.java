package com.baidu.baidumaps.common.mapview;

import com.baidu.mapframework.common.beans.map.MapInitEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the work that waits for the map: when BaseMapFragment's map view is up, each listener runs
 * once, in the order added, and a sticky MapInitEvent tells the rest of the app.
 */
public class MapViewListenerManager {
    private static final MapViewListenerManager INSTANCE = new MapViewListenerManager();

    private final List<MapViewListener> listeners = new ArrayList<MapViewListener>();
    private boolean ready;

    private MapViewListenerManager() {
    }

    public static MapViewListenerManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the listeners of an earlier map screen; the next map to come up runs the new ones. */
    public synchronized void reset() {
        listeners.clear();
        ready = false;
    }

    public synchronized void addListener(MapViewListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(MapViewListener listener) {
        listeners.remove(listener);
    }

    void onMapReady() {
        List<MapViewListener> toRun;
        synchronized (this) {
            if (ready) {
                return;
            }
            ready = true;
            toRun = new ArrayList<MapViewListener>(listeners);
        }
        for (MapViewListener listener : toRun) {
            listener.execute();
        }
        EventBus.getDefault().postSticky(new MapInitEvent());
    }
}
