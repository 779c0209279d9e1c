/*
 * Static helpers for indoor maps. Two read the indoor map the main map view currently focuses. One
 * adds a tappable row of fixed airport hot words to a container. One writes floor and building
 * into search parameters. One reverses a floor-name array. The focus checks reach the map through
 * MapViewFactory's singleton each time, so they reflect the current focus at the moment of the
 * call.
 */
package com.baidu.mapframework.provider.search.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.IndoorMapInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 室内图相关：当前聚焦的室内楼层、机场室内的热词、室内检索参数
 */
public class IndoorFloorUitls {

    /** 室内图类型：机场 */
    public static final int INDOOR_TYPE_AIRPORT = 1;

    /**
     * These are the fixed words shown in the hot-word row, in display order.
     */
    private static final String[] AIRPORT_HOT_WORDS = {"值机柜台", "安检", "登机口", "餐饮", "商店", "卫生间"};

    public interface HotWordsClickListener {
        void onClick(String hotWord);
    }

    /**
     * This walks factory, map view, controller and focused indoor info on every call, and each
     * step must be non-null.
     */
    private static IndoorMapInfo focusedIndoor() {
        return MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo();
    }

    /** Whether the map shows a floor of an indoor map. */
    public static boolean hasFloor() {
        IndoorMapInfo info = focusedIndoor();
        // A focused indoor map counts as having a floor only when its floor id is non-null and
        // non-empty.
        return info != null && info.getFloorId() != null && info.getFloorId().length() > 0;
    }

    public static boolean isAirPortIndoor() {
        IndoorMapInfo info = focusedIndoor();
        // This is true only when an indoor map is focused and its type equals INDOOR_TYPE_AIRPORT.
        return info != null && info.getIndoorType() == INDOOR_TYPE_AIRPORT;
    }

    /**
     * Adds a row of the airport's hot words, and "更多", at the top of the container.
     */
    public static void setHotWordsView(View container, final HotWordsClickListener listener,
                                       View.OnClickListener moreListener) {
        // The row is inserted at child index 0 of the container, so it appears first. The
        // container must be a ViewGroup, since it is cast when the row is added.
        LinearLayout row = new LinearLayout(container.getContext());
        for (final String word : AIRPORT_HOT_WORDS) {
            TextView item = new TextView(container.getContext());
            item.setText(word);
            item.setPadding(16, 8, 16, 8);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each word's listener receives that word. listener must be non-null by the
                    // time a word is tapped.
                    listener.onClick(word);
                }
            });
            row.addView(item);
        }
        TextView more = new TextView(container.getContext());
        more.setText("更多");
        more.setPadding(16, 8, 16, 8);
        more.setOnClickListener(moreListener);
        // "更多" is always the last item in the row and uses the separate moreListener.
        row.addView(more);
        ((ViewGroup) container).addView(row, 0);
    }

    /** The floor and building of an indoor search. */
    public static Map<String, Object> addIndoorParams(Map<String, Object> params, String floorId, String buildingId) {
        // A supplied map is changed in place and returned. A null map is replaced by a new
        // HashMap, so the result is never null.
        Map<String, Object> result = params == null ? new HashMap<String, Object>() : params;
        // Existing floor and bid entries are overwritten, including with null values.
        result.put("floor", floorId);
        result.put("bid", buildingId);
        return result;
    }

    /** Copies from into to in reverse order, so that the top floor comes first. */
    public static void reverseArray(String[] from, String[] to) {
        // Copies up to the shorter length. For from = {"F1", "F2", "F3"} and a to of length 3, the
        // result is {"F3", "F2", "F1"}. A to of length 2 gets {"F3", "F2"}, and an empty from
        // leaves to unchanged.
        for (int i = 0; i < from.length && i < to.length; i++) {
            to[i] = from[from.length - 1 - i];
        }
    }
}
