/*
 * Runs a keyword search in a square around a fixed point through the shared search resolver. start
 * registers the controller, search stores the keyword and sends an area search in the last located
 * city, and update turns the next answer into a message for the handler. The keyword also marks a
 * search in flight: it is cleared on an error or a delivered result, and update ignores everything
 * while it is null. stop unregisters and drops the handler.
 */
package com.baidu.baidumaps.mylocation.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * A keyword search around a point (a promotion's nearby search). The handler gets message 13 with
 * the POI list page's bundle, or 14 with the detail map's bundle when one POI is found.
 */
public class LocationSearchController implements Observer {
    /**
     * Half the side of the search square, in the same units as locX and locY.
     */
    private static final int RADIUS = 1000;
    private final Context context;
    private Handler handler;
    private final int locX;
    private final int locY;
    private String keyword;

    public LocationSearchController(Context context, Handler handler, int locX, int locY) {
        this.context = context;
        this.handler = handler;
        this.locX = locX;
        this.locY = locY;
    }

    public void start() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    private MapBound bound() {
        // With locX 12950000 and locY 4825000, the bound runs from 12949000,4824000 to
        // 12951000,4826000, a square 2000 units on a side.
        return new MapBound(locX - RADIUS, locY - RADIUS, locX + RADIUS, locY + RADIUS);
    }

    public void search(String wd) {
        keyword = wd;
        SearchManager.getInstance().areaSearch(new AreaSearchWrapper(wd,
                GlobalConfig.getInstance().getLastLocationCityCode(), bound(), new Point(locX, locY), null));
    }

    @Override
    public void update(Observable observable, Object data) {
        if (keyword == null || handler == null || !(data instanceof Integer)) {
            return;
        }
        int type = (Integer) data;
        // Type 0 is treated as an error: the keyword is cleared and the resolver's error text is
        // shown.
        if (type == 0) {
            keyword = null;
            MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(
                    SearchResolver.getInstance().getSearchResultError()));
            return;
        }
        // Any other type leaves the keyword set, so the controller keeps waiting for a later
        // answer.
        if (type != 1) {
            return;
        }
        Object result = SearchResolver.getInstance().querySearchResult(type, 1);
        if (!(result instanceof PoiResult)) {
            return;
        }
        PoiResult poiResult = (PoiResult) result;
        Bundle bundle = new Bundle();
        Message msg;
        // Exactly one POI opens its detail. Any other count, zero included, goes to the list page
        // with the search square and radius.
        if (poiResult.getContentsCount() == 1) {
            PoiResult.Contents poi = poiResult.getContents(0);
            // decryptPoint turns the POI's geometry into the Point whose integer x and y are sent.
            Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
            bundle.putString("uid", poi.getUid());
            bundle.putString("poi_name", poi.getName());
            bundle.putString("poi_addr", poi.getAddr());
            bundle.putInt("poi_x", pt.getIntX());
            bundle.putInt("poi_y", pt.getIntY());
            msg = Message.obtain(handler, 14);
        } else {
            MapBound bound = bound();
            bundle.putString("search_key", keyword);
            bundle.putInt("page_index", 0);
            bundle.putInt("result_key", 1);
            bundle.putInt("left_bottom_pt_x", bound.leftBottomPt.getIntX());
            bundle.putInt("left_bottom_pt_y", bound.leftBottomPt.getIntY());
            bundle.putInt("right_top_pt_x", bound.rightTopPt.getIntX());
            bundle.putInt("right_top_pt_y", bound.rightTopPt.getIntY());
            bundle.putInt("loc_x", locX);
            bundle.putInt("loc_y", locY);
            bundle.putInt("center_pt_x", locX);
            bundle.putInt("center_pt_y", locY);
            bundle.putInt("search_radius", RADIUS);
            bundle.putBoolean("is_nearby_search", true);
            msg = Message.obtain(handler, 13);
        }
        // Cleared before sending so that a repeated notification does not send a second message.
        keyword = null;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void stop() {
        SearchResolver.getInstance().unRegSearchModel(this);
        handler = null;
    }
}
