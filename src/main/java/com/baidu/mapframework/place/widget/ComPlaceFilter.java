/*
 * A horizontal bar of sort labels; tapping one re-runs the current search from its first page in
 * that order. The shared StateHolder carries the last search's parameters and the sort picks. The
 * search wrapper set by setSearchWrapper performs the new request. Both must be assigned before a
 * tap has any effect, because sort returns early without them. The new pick is only written to the
 * pending (tmp) fields, and updateUI highlights curSortIndex, so the highlight does not move until
 * curSortIndex itself is changed elsewhere.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The filter bar above a place (cater, hotel...) result list: it sorts the result by the server's
 * order or by distance, searching again through the search wrapper that the list page gives it.
 */
public class ComPlaceFilter extends LinearLayout {

    /**
     * SORTS and SORT_TYPES are parallel arrays: index i labels a view and names the server sort
     * type for that choice.
     */
    private static final String[] SORTS = {"默认排序", "距离最近"};
    /**
     * Index 0 has an empty type, and sort never sends it, so the default order goes out with no
     * sort parameter.
     */
    private static final String[] SORT_TYPES = {"", "distance"};

    /**
     * Shared, mutable list state. It is assigned from outside and read on every tap and UI
     * refresh.
     */
    public StateHolder mStateHolder;
    private ComPlaceFilterSearchWrapper searchWrapper;
    /**
     * There is one label view per entry of SORTS, and its array index is the sort index passed to
     * sort.
     */
    private final TextView[] sortViews = new TextView[SORTS.length];

    public ComPlaceFilter(Context context, AttributeSet attrs, Object extra, Object extra2) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SORTS.length; i++) {
            // The loop variable is copied into a final local so each anonymous click listener
            // captures its own index.
            final int index = i;
            sortViews[i] = new TextView(context);
            sortViews[i].setText(SORTS[i]);
            sortViews[i].setPadding(20, 10, 20, 10);
            sortViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort(index);
                }
            });
            addView(sortViews[i]);
        }
    }

    public void setSearchWrapper(ComPlaceFilterSearchWrapper wrapper) {
        this.searchWrapper = wrapper;
    }

    /**
     * Builds the bar for the current result; false when the result is no place result, which has
     * nothing to filter.
     */
    public boolean initPlaceFilterUI() {
        // The bar is built only for place results: a missing holder or an empty placeType returns
        // false and leaves the views untouched.
        if (mStateHolder == null || TextUtils.isEmpty(mStateHolder.placeType)) {
            return false;
        }
        updateUI();
        return true;
    }

    public void updateUI() {
        if (mStateHolder == null) {
            return;
        }
        for (int i = 0; i < sortViews.length; i++) {
            // Only the view whose index equals curSortIndex is selected and drawn in the accent
            // colour; all others get the grey colour.
            sortViews[i].setSelected(i == mStateHolder.curSortIndex);
            sortViews[i].setTextColor(i == mStateHolder.curSortIndex ? 0xFF3385FF : 0xFF333333);
        }
    }

    public boolean isPlaceFilterShow() {
        return false;
    }

    public void hideFilterViews() {
        // Hiding only re-syncs the highlight with the current state; no views are removed.
        updateUI();
    }

    /** Searches the first page again in the chosen order; the pick is kept as pending state. */
    void sort(int index) {
        StateHolder s = mStateHolder;
        // Nothing happens without state, without a wrapper, without a previous search bundle, or
        // when the tapped sort is already current, so repeat taps send no request.
        if (s == null || searchWrapper == null || index == s.curSortIndex || s.searchBundle == null) {
            return;
        }
        // Both pending fields take the pick while curSortIndex stays unchanged. This leaves the
        // committed choice intact if the new search is abandoned.
        s.tmpSortIndex = index;
        s.tmpSortIndex2 = index;
        // The previous search bundle is cloned so the changed page and sort keys do not alter
        // searchBundle, which still describes the shown result.
        Bundle bundle = (Bundle) s.searchBundle.clone();
        // A re-sorted result starts over from the first page.
        bundle.putInt("page_index", 0);
        bundle.putInt("sort_index", index);
        s.tmpBundle = bundle;
        Map<String, Object> ext = new HashMap<String, Object>();
        // For index 1 the map gets pl_sort_type = "distance". For index 0 it stays empty.
        if (index > 0) {
            ext.put("pl_sort_type", SORT_TYPES[index]);
        }
        // Bundle.getInt returns 0 for absent keys, so a bundle without level or bound keys yields
        // level 0 and a zero-sized map rectangle.
        int level = bundle.getInt("map_level");
        MapBound rect = new MapBound();
        rect.leftBottomPt = new Point(bundle.getInt("left_bottom_pt_x"), bundle.getInt("left_bottom_pt_y"));
        rect.rightTopPt = new Point(bundle.getInt("right_top_pt_x"), bundle.getInt("right_top_pt_y"));
        Point loc = new Point(s.locX, s.locY);
        // City code 0 is sent when there is no previous result or that result has no current city.
        int city = s.poiResult != null && s.poiResult.hasCurrentCity() ? s.poiResult.getCurrentCity().getCode() : 0;
        if (s.isNearBySearch) {
            // The nearby box is a square around the stored centre. For example, centre (1000,
            // 2000) with the default radius of 5000 gives corners (-4000, -3000) and (6000, 7000).
            int radius = bundle.getInt("search_radius", 5000);
            MapBound area = new MapBound();
            area.leftBottomPt = new Point(s.centerX - radius, s.centerY - radius);
            area.rightTopPt = new Point(s.centerX + radius, s.centerY + radius);
            // The area search gets the square as the search area and the visible map rectangle
            // separately, always at page 0.
            searchWrapper.areaSearch(s.curKey, city, 0, level, area, rect, loc, ext);
        } else {
            // The keyword search takes the city as a string, so the int code is converted, and its
            // bound comes before the level.
            searchWrapper.oneSearch(s.curKey, String.valueOf(city), 0, rect, level, loc, ext);
        }
    }

    /**
     * The state of a result list: the search that made it (searchBundle), a pending search
     * (tmpBundle) and the filter picks, current (cur), pending (tmp) and previous (old).
     */
    public static class StateHolder {
        public Bundle searchBundle;
        public Bundle tmpBundle;
        public PoiResult poiResult;
        public PoiDetailInfo poiDetail;
        public AddrResult addressResult;
        public byte[] pbData;
        public String curKey;
        public String placeType;
        public String searchFrom;
        public String bussinessType;
        public String[] errorCorrection;
        /**
         * resultType starts at 11 rather than 0 for a new holder.
         */
        public int resultType = 11;
        public int pageIndex;
        public int poiIndex;
        public int totalPoi;
        public int locX;
        public int locY;
        public int centerX;
        public int centerY;
        public int orgCenterX;
        public int orgCenterY;
        public boolean isNearBySearch;
        public boolean isForceSearch;
        public boolean isFromSdk;
        public boolean isFromPb;
        public boolean isAddr;
        public boolean isAccFlags;
        public boolean isAccShowed;
        public boolean isMapBoundSearch;
        public boolean isHasSpinnerFilter;
        public MapBound curSubwayBound;
        public String tmpDistrictName;
        public String tmpBusinessName;
        /**
         * Each filter keeps four picks: cur is committed, tmp and tmp2 are pending, and old is
         * previous. sort writes only the two tmp values for the sort filter.
         */
        public int curDistanceIndex, tmpDistanceIndex, tmpDistanceIndex2, oldDistanceIndex;
        public int curSortIndex, tmpSortIndex, tmpSortIndex2, oldSortIndex;
        public int curTypeIndex, tmpTypeIndex, tmpTypeIndex2, oldTypeIndex;
        public int curTypeOneLevelIndex, tmpTypeOneLevelIndex, tmpTypeOneLevelIndex2, oldTypeOneLevelIndex;
        public int curTypeTwoLevelIndex, tmpTypeTwoLevelIndex, tmpTypeTwoLevelIndex2, oldTypeTwoLevelIndex;
        public int curScopeOneLevelIndex, tmpScopeOneLevelIndex, tmpScopeOneLevelIndex2, oldScopeOneLevelIndex;
        public int curScopeTwoLevelIndex, tmpScopeTwoLevelIndex, tmpScopeTwoLevelIndex2, oldScopeTwoLevelIndex;
    }
}
