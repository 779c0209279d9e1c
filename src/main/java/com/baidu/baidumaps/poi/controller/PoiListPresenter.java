/*
 * Holds the list page's state in a ComPlaceFilter.StateHolder that the caller must assign first;
 * while it is null, parseArguments and search return without doing anything. parseArguments copies
 * bundle keys into that state, takes the cached POI result, and derives the POI total, the
 * business type and an address detail from it. search clones the stored bundle into tmpBundle,
 * builds the map bound from its keys, and sends an area or keyword search. registerView and
 * unRegisterView attach the page itself to SearchResolver.
 */
package com.baidu.baidumaps.poi.controller;

import android.os.Bundle;

import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the list page's state: reads the page bundle and the POI result it names, sends the
 * searches that the page asks for, and registers the page for search results while it is shown.
 */
public class PoiListPresenter {

    public ComPlaceFilter.StateHolder stateHolder;
    private final ArrayList<PoiItem> adapterData = new ArrayList<PoiItem>();
    private boolean goBackBarShown = true;
    private int cityId;

    /**
     * The same list instance is always returned, so the callers fill and clear it in place.
     */
    public ArrayList<PoiItem> getAdapterData() {
        return adapterData;
    }

    public void registerView(PoiListPage page) {
        SearchResolver.getInstance().regSearchModel(page);
    }

    public void unRegisterView(PoiListPage page) {
        SearchResolver.getInstance().unRegSearchModel(page);
    }

    public void resume() {
    }

    public void pause() {
    }

    public boolean isGoBackBarShown() {
        return goBackBarShown;
    }

    public void setGoBackBarShown(boolean shown) {
        goBackBarShown = shown;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /** The query id of the result shown, for the statistics. */
    public String getQid() {
        PoiResult result = stateHolder == null ? null : stateHolder.poiResult;
        // Gives "" when there is no state, no result, or a result without an option.
        return result != null && result.hasOption() ? result.getOption().getQid() : "";
    }

    /**
     * Reads a list bundle (PoiSearchController.buildPoiListBundle and the pending bundles of the
     * page) and the latest POI result into the state.
     */
    public void parseArguments(Bundle bundle) {
        if (bundle == null || stateHolder == null) {
            return;
        }
        ComPlaceFilter.StateHolder s = stateHolder;
        // first is true only for the first bundle parsed. orgCenterX and orgCenterY therefore keep
        // the centre from that first bundle, while later bundles move only centerX and centerY.
        boolean first = s.searchBundle == null;
        s.searchBundle = bundle;
        s.curKey = bundle.getString("search_key", s.curKey);
        // page_index and the boolean and array keys below fall back to 0, false or null when they
        // are absent. The keys above instead keep their previous values.
        s.pageIndex = bundle.getInt("page_index");
        s.placeType = bundle.getString("place_name", s.placeType);
        s.locX = bundle.getInt("loc_x", s.locX);
        s.locY = bundle.getInt("loc_y", s.locY);
        s.centerX = bundle.getInt("center_pt_x", s.centerX);
        s.centerY = bundle.getInt("center_pt_y", s.centerY);
        if (first) {
            s.orgCenterX = s.centerX;
            s.orgCenterY = s.centerY;
        }
        s.isNearBySearch = bundle.getBoolean("is_nearby_search");
        // The bundle sets 11 or 21, and a cached item of type 21 then forces 21. For example, a
        // bundle that is not nearby (11) with a cached type of 21 gives 21, while a nearby bundle
        // with a cached type of 11 stays 21.
        s.resultType = s.isNearBySearch ? 21 : 11;
        s.isForceSearch = bundle.getBoolean("is_force_search");
        s.isFromSdk = bundle.getBoolean("is_sdk");
        s.isFromPb = bundle.getBoolean("frompb");
        s.pbData = bundle.getByteArray("pb_data");
        s.searchFrom = bundle.getString("search_from");
        s.errorCorrection = bundle.getStringArray("errorCorrection");
        // When acc_flag is absent, isAccFlags keeps its earlier value.
        if (bundle.containsKey("acc_flag")) {
            s.isAccFlags = bundle.getInt("acc_flag") == 1;
        }
        // If the cache holds no PoiResult, the previous s.poiResult stays and is used below.
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(1);
        if (item != null && item.messageLite instanceof PoiResult) {
            s.poiResult = (PoiResult) item.messageLite;
            s.resultType = item.resultType == 21 ? 21 : s.resultType;
        }
        PoiResult result = s.poiResult;
        if (result != null) {
            // The current city's count is preferred; otherwise the number of contents in this
            // result is used. For example, 10 contents and no current city give a totalPoi of 10.
            s.totalPoi = result.hasCurrentCity() ? result.getCurrentCity().getNum() : result.getContentsCount();
            if (result.hasPlaceInfo() && result.getPlaceInfo().hasDBusinessType()) {
                s.bussinessType = result.getPlaceInfo().getDBusinessType();
            }
            // isAddr requires an option, its address flag and at least one address; only the first
            // address becomes poiDetail.
            s.isAddr = result.hasOption() && result.getOption().getOpAddr() && result.getAddrsCount() > 0;
            if (s.isAddr) {
                PoiResult.Addrs addrs = result.getAddrs(0);
                PoiDetailInfo detail = new PoiDetailInfo();
                detail.name = addrs.getName();
                detail.addr = addrs.getAddr();
                detail.geo = PBConvertUtil.decryptPoint(addrs.getGeo());
                // Falls back to the value given by setCityId, which is 0 if it was never set.
                detail.cityId = result.hasCurrentCity() ? result.getCurrentCity().getCode() : cityId;
                s.poiDetail = detail;
            }
        }
    }

    public void search(String type, String key) {
        search(type, key, null);
    }

    /**
     * Searches key again from the first page, as an area search ("area") around the list's centre
     * or as a keyword search ("one") in the list's bound; the result is applied from the pending
     * bundle when it arrives.
     */
    public void search(String type, String key, Map<String, Object> params) {
        ComPlaceFilter.StateHolder s = stateHolder;
        // Nothing is sent until a bundle has been parsed, and nothing is sent for a null key.
        if (s == null || s.searchBundle == null || key == null) {
            return;
        }
        // The clone leaves searchBundle untouched; tmpBundle holds the new key and page 0 until
        // the result arrives.
        Bundle bundle = (Bundle) s.searchBundle.clone();
        bundle.putString("search_key", key);
        bundle.putInt("page_index", 0);
        s.tmpBundle = bundle;
        Map<String, Object> ext = params == null ? new HashMap<String, Object>() : params;
        MapBound rect = new MapBound();
        // Bound keys missing from the bundle read as 0.
        rect.leftBottomPt = new Point(bundle.getInt("left_bottom_pt_x"), bundle.getInt("left_bottom_pt_y"));
        rect.rightTopPt = new Point(bundle.getInt("right_top_pt_x"), bundle.getInt("right_top_pt_y"));
        int level = bundle.getInt("map_level");
        Point loc = new Point(s.locX, s.locY);
        int city = s.poiResult != null && s.poiResult.hasCurrentCity() ? s.poiResult.getCurrentCity().getCode() : cityId;
        // Any type other than "area", including null, is sent as a keyword search.
        if ("area".equals(type)) {
            // The area is a square of side 2 × radius centred on the list's centre. With the
            // default radius of 5000 and a centre at (100000, 200000), the corners are (95000,
            // 195000) and (105000, 205000).
            int radius = bundle.getInt("search_radius", 5000);
            MapBound area = new MapBound();
            area.leftBottomPt = new Point(s.centerX - radius, s.centerY - radius);
            area.rightTopPt = new Point(s.centerX + radius, s.centerY + radius);
            SearchManager.getInstance().areaSearch(new AreaSearchWrapper(key, city, 0, level, area, rect, loc, ext));
        } else {
            SearchManager.getInstance().oneSearch(new OneSearchWrapper(key, String.valueOf(city), 0, rect, level, loc, ext));
        }
    }
}
