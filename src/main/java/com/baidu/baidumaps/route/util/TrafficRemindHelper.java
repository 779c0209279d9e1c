/*
 * Keeps a cursor into the listener's remind items and converts the items from that cursor on into
 * label, start and end maps. getCurrentParams asks the listener for the items again on every call,
 * so changes to the list show up in the next batch. running is a plain flag whose false state also
 * rewinds the cursor.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路况提醒列表分批查询路况：每批最多BATCH条，moveToNext后取下一批，取完为null。
 */
public class TrafficRemindHelper {
    static final int BATCH = 3;

    public interface OnKeywordParamsListener {
        List<Map<String, Object>> getRemindItems();

        void submitKeywordParams(List<Map<String, Object>> keywordParams);
    }

    private final OnKeywordParamsListener listener;
    private int cursor;
    private boolean running;

    public TrafficRemindHelper(OnKeywordParamsListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /** 停下时回到第一批 */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            cursor = 0;
        }
    }

    public void moveToNext() {
        // Has no bound check; stepping past the end only makes getCurrentParams return null.
        cursor += BATCH;
    }

    /** 当前一批的检索参数：label为提醒的key，起终点为"x,y" */
    public List<Map<String, Object>> getCurrentParams() {
        List<Map<String, Object>> items = listener.getRemindItems();
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        // Covers the existing items from cursor to cursor+BATCH-1. With 7 items, cursors 0, 3 and
        // 6 give 3, 3 and 1 params, and cursor 9 gives null. A null item list also gives null.
        for (int i = cursor; items != null && i < items.size() && i < cursor + BATCH; i++) {
            Map<String, Object> item = items.get(i);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("label", item.get("traffic_remind_key"));
            param.put("start", toLoc(item.get("traffic_remind_start_loc")));
            param.put("end", toLoc(item.get("traffic_remind_end_loc")));
            params.add(param);
        }
        return params.isEmpty() ? null : params;
    }

    private static String toLoc(Object loc) {
        // Accepts a Point or a string that GeoUtils can parse; anything else, including null,
        // gives "".
        Point pt = loc instanceof Point ? (Point) loc : loc instanceof String ? GeoUtils.parseGeoPoint((String) loc) : null;
        return pt == null ? "" : pt.getIntX() + "," + pt.getIntY();
    }
}
