/*
 * Splits the visible map area into grid cells for the current clustering level, returns cells
 * already cached and requests the rest in one batch through TrackManager. Requested cells are
 * marked in requestingKeys so that repeated loads while a reply is pending don't request them
 * again. The TrackEvent handler stores returned cells or unmarks failed ones, then posts a
 * LoadResultEvent. Stored cells keep arrival order, and the oldest are trimmed once the cache
 * grows too large; unregister drops all cached and in-flight state.
 */
package com.baidu.baidumaps.track.map.cluster;

import android.text.TextUtils;

import com.baidu.baidumaps.track.map.overlay.draw.MapViewHelper;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterLoader {

    /**
     * Thresholds read by ZoomLevel.fromZoom: below 11 is CITY, 11 up to 16 is BUSINESS, 16 and
     * above is POINT.
     */
    public static float businessZoom = 11;
    public static float pointZoom = 16;

    /**
     * Stored fragments in arrival order, oldest first; trimming in storeFragments relies on this
     * order.
     */
    private List<ClusterFragment> fragments = new ArrayList<ClusterFragment>();
    private Map<String, ClusterFragment> fragmentsByKey = new HashMap<String, ClusterFragment>();

    /**
     * Keys of cells whose request is in flight; a true entry suppresses a repeat request.
     */
    private Map<String, Boolean> requestingKeys = new HashMap<String, Boolean>();
    /**
     * Keys of every cell visible in the last loadFragments call, cached or not; rebuilt on each
     * call.
     */
    private List<String> requestedKeys = new ArrayList<String>();

    public ClusterFragment getFragment(String index) {
        return fragmentsByKey.get(index);
    }

    public List<ClusterFragment> getFragments() {
        return this.fragments;
    }

    public List<String> getRequestedKeys() {
        return this.requestedKeys;
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Clears cached fragments and requestingKeys, since responses to in-flight cells are no longer
     * received once unregistered.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        this.fragments.clear();
        this.fragmentsByKey.clear();
        this.requestingKeys.clear();
    }

    /**
     * fragments holds only cells already cached; hasPendingRequest says other cells were
     * requested, and their outcome is announced by a later LoadResultEvent.
     */
    public static class LoadResult {
        public boolean hasPendingRequest = false;
        public List<ClusterFragment> fragments;
    }

    /***
     * 根据当前状态和地图可见范围，生成和加载碎片对象
     */
    public LoadResult loadFragments() {

        int gridSize;
        // CITY level has no grid, so the method returns null, as it also does when the view spans
        // too many cells.
        ZoomLevel zoomLevel = ZoomLevel.fromZoom(MapViewHelper.captureCameraState().zoom);

        MapStatus.GeoBound bound = MapViewHelper.getGeoBound();

        switch (zoomLevel) {
            case CITY:
                return null;
            case BUSINESS:
                gridSize = 20000;
                break;
            default:
                gridSize = 2000;
        }

        List<ClusterFragment> requests = new ArrayList<ClusterFragment>();
        List<ClusterFragment> fragments = new ArrayList<ClusterFragment>();

        // Coordinates are divided by the cell size and truncated; e.g. with gridSize 2000, left
        // 12,345,000 gives column 6172 and right 12,351,000 gives 6175, so columns 6172 to 6175
        // are visited.
        int left = (int) (bound.left / gridSize);
        int right = (int) (bound.right / gridSize);
        int top = (int) (bound.top / gridSize);
        int bottom = (int) (bound.bottom / gridSize);

        requestedKeys.clear();

        // 单次加载碎片列表最大尺寸
        int sum = 0;

        for (int x = left; x <= right; x++) {
            for (int y = bottom; y <= top; y++) {
                ClusterFragment fragment = new ClusterFragment();
                fragment.zoomLevel = zoomLevel;
                fragment.gridX = x;
                fragment.gridY = y;
                // A cached fragment is reused as is; otherwise the cell is requested unless an
                // earlier call already marked it in flight.
                ClusterFragment fragmentCache = fragmentsByKey.get(fragment.getKey());

                if (fragmentCache == null) {
                    String key = fragment.getKey();
                    Boolean isRequesting = requestingKeys.get(key);
                    // 没有本地缓存，检查是否已经在请求之中
                    if (isRequesting == null || !isRequesting) {
                        requestingKeys.put(key, true);
                        requests.add(fragment);
                    }
                } else {
                    fragments.add(fragmentCache);
                }

                // 本次可见范围内的碎片Key
                requestedKeys.add(fragment.getKey());

                // sum is tested before it is incremented, so the 1002nd cell aborts the load;
                // cells marked during this call were never sent, so requestingKeys is cleared,
                // dropping earlier in-flight marks too.
                if (sum > 1000) {
                    this.requestingKeys.clear();
                    this.requestedKeys.clear();
                    return null;
                }
                sum++;
            }
        }

        LoadResult result = new LoadResult();
        if (requests.size() != 0) {
            result.hasPendingRequest = true;
            this.requestFragments(requests);
        } else {
            result.hasPendingRequest = false;
        }

        result.fragments = fragments;
        return result;
    }

    private void requestFragments(List<ClusterFragment> list) {
        // loadFragments builds every fragment in the list at one level, so the first one's level
        // stands for all; the list must not be empty.
        ZoomLevel zoomLevel = list.get(0).zoomLevel;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            ClusterFragment fragment = list.get(i);

            sb.append(fragment.gridX).append("_").append(fragment.gridY);
            if (i != list.size() - 1) {
                sb.append(",");
            }
        }

        TrackManager.getInstance().requestMapArea(
                ZoomLevel.toKey(zoomLevel), sb.toString());
    }


    private void onEventMainThread(TrackEvent shopEvent) {
        // Events of any type other than 9 are ignored; ClusterRepository reacts to the same type.
        if (shopEvent.type != 9) {
            return;
        }
        if (shopEvent.status == 0) {

            List<ClusterFragment> fragments = new ArrayList<ClusterFragment>();

            if (shopEvent.list == null || shopEvent.list.size() == 0){
                EventBus.getDefault().post(new LoadResultEvent(true));
                return;
            }

            for (Object o : shopEvent.list) {
                fragments.add((ClusterFragment)o);
            }

            storeFragments(fragments);

        } else {

            try{
                // On failure, item carries the comma-separated "x_y" cell list, and each cell is
                // unmarked at every level so a later loadFragments can request it again. Any
                // exception here, such as item not being a String, is swallowed and failure is
                // still posted.
                String key = (String) shopEvent.item;
                if(!TextUtils.isEmpty(key)){
                    String[] keys = key.split(",");
                    for(int i= 0 ; i < keys.length ; i ++){
                        for (ZoomLevel level : ZoomLevel.values()) {
                            requestingKeys.remove(keys[i] + "_" + level);
                        }
                    }
                }
            }catch(Exception ex){

            }
            EventBus.getDefault().post(new LoadResultEvent(false));
        }
    }


    private void storeFragments(List<ClusterFragment> list) {

        for (ClusterFragment fragment : list) {
            requestingKeys.remove(fragment.getKey());
            fragments.add(fragment);
            fragmentsByKey.put(fragment.getKey(), fragment);
        }

        int sum = 0;
        boolean needClean = false;

        // Trimming starts when more than 1000 fragments are stored or when their item counts,
        // summed from newest, exceed 1000.
        if (fragments.size() > 1000) {
            needClean = true;
        }

        if (!needClean) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                ClusterFragment fragment = fragments.get(i);
                sum += fragment.items.size();
                if (sum > 1000){
                    needClean = true;
                    break;
                }
            }
        }

        if (!needClean) {
            EventBus.getDefault().post(new LoadResultEvent(true));
            return;
        }

        List<ClusterFragment> removeList = new ArrayList<ClusterFragment>();

        int total = 0;
        int maxSize = 500;

        // Keeps the newest fragments up to maxSize items and maxSize fragments and drops the older ones.
        int l = fragments.size();
        // Walks from newest to oldest; once the running total passes 500 items or 500 fragments
        // are kept, that fragment and every older one are dropped. E.g. newest sizes 200, 250, 100
        // give totals 200, 450, 550, so the third and all older go.
        for (int j = 0; j < l; j++) {
            ClusterFragment fragment = fragments.get(l - 1 - j);
            total += fragment.items.size();
            if (total <= maxSize && j < maxSize) {
                continue;
            }
            removeList.add(fragment);
            fragmentsByKey.remove(fragment.getKey());
        }
        fragments.removeAll(removeList);
        EventBus.getDefault().post(new LoadResultEvent(true));
    }
}
