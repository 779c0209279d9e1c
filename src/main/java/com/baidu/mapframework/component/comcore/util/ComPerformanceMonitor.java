/*
 * Measures how long named stages take per component and forwards each duration to a
 * PerformanceCollector. A caller records a start with addStartTime under a component id and tag,
 * and addEndTime with the same pair computes the span, reports it and drops that entry. Start
 * times live in a map from component id to a list of tagged items. A report is sent only while the
 * collector field is non-null, as JSON with "tm" and "comid". The single instance comes from a
 * holder class loaded on first use.
 */
package com.baidu.mapframework.component.comcore.util;

import android.text.TextUtils;

import com.baidu.platform.comapi.perf.PerformanceCollector;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComPerformanceMonitor {

    public static final String PLATFORM_TAG = "ComPlatform";
    public static final String PRELOAD_TAG = "ComPreload";

    private static final boolean DEBUG = false;

    /**
     * This one static object is shared by every report: each report writes its two keys into it,
     * and resetJson replaces it afterwards.
     */
    private static JSONObject perfJson = null;

    private PerformanceCollector collector = null;

    private ConcurrentHashMap<String, ArrayList<PerfItem>> perfMap;

    private ComPerformanceMonitor() {
        if (perfMap == null) {
            perfMap = new ConcurrentHashMap<>();
        }
        if (perfJson == null) {
            perfJson = new JSONObject();
        }
    }

    public static ComPerformanceMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Records or overwrites the start time for itemTag under comId, so a repeated tag updates the
     * existing item instead of adding a second one. The loop walks a copy of the list, but it
     * changes the shared PerfItem objects, so the updates show in the stored list.
     */
    public void addStartTime(String comId, String itemTag, long startTm) {

        ArrayList<PerfItem> perfItems = perfMap.get(comId);

        if (perfItems == null) {
            perfItems = new ArrayList<>(1);
            PerfItem item = new PerfItem(itemTag);
            item.startTime = startTm;
            perfItems.add(item);
            perfMap.put(comId, perfItems);
        } else {
            PerfItem recItem = null;
            ArrayList<PerfItem> items = new ArrayList<>(perfItems);
            for (PerfItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.tag) && item.tag.equals(itemTag)) {
                    item.startTime = startTm;
                    recItem = item;
                }
            }
            if (recItem == null) {
                recItem = new PerfItem(itemTag);
                recItem.startTime = startTm;
                perfItems.add(recItem);
                perfMap.put(comId, perfItems);
            }
        }

    }

    /**
     * Uses the first item with this tag and a nonzero start, reports endTm minus its start (e.g.
     * 1500 - 1200 = 300), then stores a copy of the list without that item. If no start was
     * recorded, nothing is reported or changed.
     */
    public void addEndTime(String comId, String itemTag, long endTm) {

        ArrayList<PerfItem> storedItems = perfMap.get(comId);
        if (storedItems == null) {
            return;
        }
        ArrayList<PerfItem> perfItems = new ArrayList<>(storedItems);
        if (perfItems == null || perfItems.size() <= 0) {
            return;
        }
        PerfItem recItem = null;
        for (PerfItem item : perfItems) {
            if (item != null && !TextUtils.isEmpty(item.tag) && item.tag.equals(itemTag) && 0 != item.startTime) {
                reportSpan(comId, itemTag, endTm-item.startTime);
                recItem = item;
                break;
            }
        }
        if (recItem != null) {
            perfItems.remove(recItem);
            perfMap.put(comId, perfItems);
        }
    }

    private void reportSpan(String comId, String itemTag, long spanTm) {
        if (collector != null) {
            String tmValue = String.valueOf(spanTm);
            try {
                perfJson.put("tm", tmValue);
                perfJson.put("comid", comId);
                collector.report(2100, 1, itemTag, perfJson.toString());
            } catch (JSONException e) { }
            resetJson();
        }
    }

    private void resetJson() {
        perfJson = null;
        perfJson = new JSONObject();
    }

    public static class StageNames {
        public static final String LOAD = "ComLoad";
        public static final String INSTALL = "ComInstall";
        public static final String PREPARE_DISPATCH = "ComPrePareDispatch";
        public static final String LAUNCH_CREATE_RES = "ComLaunchCreateRes";
        public static final String LAUNCH_CREATE_ACTIVITY = "ComLaunchCreateActivity";

        public static final String PRELOAD = PRELOAD_TAG;
        public static final String PRELOAD_RES = "ComPreloadRes";
    }

    static class PerfItem {
        public String tag;
        public long startTime = 0;

        public PerfItem(String item) {
            this.tag = item;
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the monitor is built once,
     * lazily, without explicit locking.
     */
    static final class InstanceHolder {
        static final ComPerformanceMonitor INSTANCE = new ComPerformanceMonitor();
    }
}
