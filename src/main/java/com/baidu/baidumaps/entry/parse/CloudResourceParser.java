/*
 * Turns a keyword plus an optional city, bound, centre, radius and extra parameters into a Bundle
 * for the POI search page, then navigates there. Callers set the optional values through the
 * setters and then call parse, which rejects a blank keyword, or they call search directly. Values
 * that were not set are left out of the Bundle. The one exception is the bound, which falls back
 * to the area the map shows now.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;

/**
 * A keyword search from outside (a cloud resource name, a geo: address, a push): the POI search
 * page runs it as an open-API search, in the given bound or around the given centre.
 */
public class CloudResourceParser extends BaseParser {
    /**
     * Each optional field is read only when search runs, so it must be set before that call.
     */
    private String cityName;
    private MapBound mapBound;
    private Point center;
    /**
     * Zero is the default and means that no radius is sent.
     */
    private int radius;
    private HashMap<String, Object> params;

    public CloudResourceParser(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setMapBound(MapBound mapBound) {
        this.mapBound = mapBound;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    /** An empty keyword ends the entry with the parse-error toast. */
    public void parse(String keyword) {
        // The trim check also rejects a keyword made only of spaces, such as "   ".
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            controller.onError((String) null);
        } else {
            search(keyword);
        }
    }

    public void search(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_openapi", true);
        bundle.putString("search_key", keyword);
        // Without a set bound, the search covers the area the map view shows at this moment.
        MapBound bound = mapBound != null ? mapBound : MapInfoProvider.getMapInfo().getMapBound();
        bundle.putInt("left_bottom_pt_x", bound.leftBottomPt.getIntX());
        bundle.putInt("left_bottom_pt_y", bound.leftBottomPt.getIntY());
        bundle.putInt("right_top_pt_x", bound.rightTopPt.getIntX());
        bundle.putInt("right_top_pt_y", bound.rightTopPt.getIntY());
        if (!TextUtils.isEmpty(cityName)) {
            bundle.putString("city_name", cityName);
        }
        // A centre marks the search as a nearby one and sends the centre point with it.
        if (center != null) {
            bundle.putBoolean("is_from_nearby", true);
            bundle.putInt("center_pt_x", center.getIntX());
            bundle.putInt("center_pt_y", center.getIntY());
        }
        // A negative or zero radius is left out, just like one that was never set.
        if (radius > 0) {
            bundle.putInt("search_radius", radius);
        }
        if (params != null) {
            bundle.putSerializable("ext_params", params);
        }
        // A null mode falls back to MAP_MODE.
        PageRedirector redirector = new PageRedirector(controller,
                mode != null ? mode : EntryHelper.EntryMode.MAP_MODE);
        redirector.navigateToPage(PoiSearchPage.class, bundle);
    }
}
