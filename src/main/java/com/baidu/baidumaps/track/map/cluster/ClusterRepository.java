/*
 * Collects cluster items from TrackEvent results into one static list shared by every instance and
 * reports each outcome to a listener. A successful event appends the items of its first fragment;
 * empty results still report true, and failed events report false. clear empties the list and
 * sends a city-level area request with no cells.
 */
package com.baidu.baidumaps.track.map.cluster;

import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClusterRepository {

    /**
     * Static, so items accumulate across instances and requests until clear or clearClusters.
     */
    private static List<ClusterItem> clusters = new ArrayList<ClusterItem>();

    private ClusterListener listener;

    public void setListener(ClusterListener listener) {
        this.listener = listener;
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        // Nulling the listener stops callbacks even if an event is still handled afterwards.
        listener = null;
    }

    public void clear() {
        clusters.clear();
        clearCityCache();
    }

    public static List<ClusterItem> getClusters() {
        return clusters;
    }

    public static void clearClusters() {
        clusters.clear();
    }

    private synchronized void clearCityCache() {
        TrackManager.getInstance().requestMapArea("city", "");
    }


    private void onEventMainThread(TrackEvent shopEvent) {

        if (shopEvent.type != 9) {
            return;
        }

        if (shopEvent.status == 0) {

            if (shopEvent.list == null || shopEvent.list.size() == 0){
                if (listener != null) {
                    listener.onResult(true);
                }
                return;
            }

            // Only the first fragment is read; items of any further fragments are ignored.
            ClusterFragment frg = (ClusterFragment) shopEvent.list.get(0);

            if (frg.items == null || frg.items.size() == 0) {
                if (listener != null) {
                    listener.onResult(true);
                }
                return;
            }

            clusters.addAll(frg.items);
            if (listener != null) {
                listener.onResult(true);
            }
        } else {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }


    public interface ClusterListener {
        void onResult(boolean ok);
    }
}
