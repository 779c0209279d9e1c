/*
 * Turns ClusterItems into map OverlayItems. Items at BUSINESS level get a bitmap rendered from an
 * inflated layout that shows their count; items at other levels share two icon drawables, one
 * normal and one focused. createOverlayItem builds the focused variant of one item and
 * createOverlayItems the normal variant of many. clearCache drops the icons and cached bitmaps, so
 * the next call reloads them from resources.
 */
package com.baidu.baidumaps.track.map.cluster;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterMarkerFactory {

    /**
     * Loaded together on first use and shared by every non-business OverlayItem.
     */
    private static Drawable normalMarker;
    private static Drawable focusMarker;

    /**
     * Normal-state cluster bitmaps by ClusterItem key; emptied whenever it has reached 50 entries
     * before a new render.
     */
    private static Map<String, BitmapDrawable> bitmapCache = new HashMap<String, BitmapDrawable>();

    public static OverlayItem createOverlayItem(ClusterItem bean) {

        OverlayItem item = new OverlayItem(new GeoPoint(bean.point.latitude,
                bean.point.longitude), "", "");
        if (bean.level == ZoomLevel.BUSINESS) {
            item.setMarker(buildClusterDrawable(bean, true));
        } else {
            item.setMarker(getMarkerDrawable(true));
        }

        return item;
    }

    public static List<OverlayItem> createOverlayItems(List<ClusterItem> beans) {

        List<OverlayItem> list = new ArrayList<OverlayItem>();

        for (ClusterItem bean : beans) {
            OverlayItem item = new OverlayItem(new GeoPoint(bean.point.latitude,
                    bean.point.longitude), "", "");
            if (bean.level == ZoomLevel.BUSINESS) {
                item.setMarker(buildClusterDrawable(bean, false));
            } else {
                item.setMarker(getMarkerDrawable(false));
            }
            list.add(item);
        }
        return list;
    }


    /**
     * Renders the count layout with the name shown; a null or empty name becomes blank text, and
     * the background switches to the gray variant when useFocus is set. A null item yields null.
     */
    public static BitmapDrawable buildNameDrawable(ClusterItem item,
                                                   boolean useFocus) {

        if (item == null) {
            return null;
        }

        View tmpView = inflateClusterView(item);
        TextView textNameView = (TextView) tmpView.findViewById(R.id.tv_name);
        if (TextUtils.isEmpty(item.name)) {
            textNameView.setText("");
        } else {
            textNameView.setText(item.name);
        }

        if (useFocus) {
            textNameView.setBackgroundResource(R.drawable.track_map_item_gray_bg);
        } else {
            textNameView.setBackgroundResource(R.drawable.track_map_item_bg);
        }


        return toBitmapDrawable(tmpView);
    }

    public static BitmapDrawable buildClusterDrawable(ClusterItem item,
                                                      boolean useFocus) {

        if (item == null) {
            return null;
        }

        // The cache is cleared all at once rather than entry by entry, so after the put below it
        // never holds more than 50 bitmaps.
        if (bitmapCache.size() >= 50) {
            bitmapCache.clear();
        }

        View tmpView = inflateClusterView(item);
        // Focus swaps only the picture; the count still comes from the layout chosen by
        // inflateClusterView.
        if (useFocus) {
            ImageView ivPic = (ImageView) tmpView.findViewById(R.id.iv_pic);
            ivPic.setImageResource(R.drawable.icon_track_cluster_mark_focus);
        }

        // Cluster markers hide the name, unlike buildNameDrawable.
        tmpView.findViewById(R.id.tv_name).setVisibility(View.GONE);

        BitmapDrawable res = toBitmapDrawable(tmpView);

        // Only normal-state bitmaps are cached; focused ones are rendered on every call.
        if (!useFocus) {
            bitmapCache.put(item.getKey(), res);
        }
        return res;
    }

    public static void clearCache() {
        normalMarker = null;
        focusMarker = null;
        bitmapCache.clear();
    }

    private static Drawable getMarkerDrawable(boolean focus) {
        // If either icon is missing, both are reloaded, which keeps the pair consistent.
        if (normalMarker == null || focusMarker == null) {
            normalMarker = AppContext.getContext().getResources()
                    .getDrawable(R.drawable.icon_track_mark);
            focusMarker = AppContext.getContext().getResources()
                    .getDrawable(R.drawable.icon_track_mark_focus);
        }
        return focus ? focusMarker : normalMarker;
    }


    private static BitmapDrawable toBitmapDrawable(View tmpView) {
        tmpView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its natural size, which layout then applies so the
        // drawing cache has real dimensions.
        tmpView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tmpView.layout(0, 0, tmpView.getMeasuredWidth(), tmpView.getMeasuredHeight());
        Bitmap bmpTemp;
        BitmapDrawable dr = null;

        // If building the drawing cache throws, null is returned and the caller's marker is set to
        // null.
        try {
            tmpView.buildDrawingCache();
            bmpTemp = tmpView.getDrawingCache();
        } catch (Exception e) {
            return dr;
        }
        dr = new BitmapDrawable(AppContext.getContext().getResources(), bmpTemp);
        return dr;
    }

    private static View inflateClusterView(ClusterItem item) {
        View tmpView;

        // The layout is chosen by digit count: e.g. count 7 uses item1, 42 uses item2, 356 uses
        // item3, and 1000 or more uses item4.
        if (item.count >= 1000) {
            tmpView = android.view.View.inflate(AppContext.getContext(),
                    R.layout.custom_track_cluster_item4, null);
        } else if (item.count >= 100) {
            tmpView = android.view.View.inflate(AppContext.getContext(),
                    R.layout.custom_track_cluster_item3, null);
        } else if (item.count >= 10) {
            tmpView = android.view.View.inflate(AppContext.getContext(),
                    R.layout.custom_track_cluster_item2, null);
        } else {
            tmpView = android.view.View.inflate(AppContext.getContext(),
                    R.layout.custom_track_cluster_item1, null);
        }

        TextView textCountView = (TextView) tmpView.findViewById(R.id.tv_count);
        String strCount;
        // Counts of 1000 and above display as "999+", so 999 shows as 999 and 1000 as 999+.
        if (item.count >= 1000) {
            strCount = "999+";
        } else {
            strCount = String.valueOf(item.count);
        }
        textCountView.setText(strCount);
        return tmpView;
    }
}
