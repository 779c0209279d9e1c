/*
 * Turns an open-API URL into one of the app's entry actions. parse takes the action from the URL
 * path and the query parameters as a map, and dispatch picks the branch. A marker opens a point's
 * detail, and a search runs through CloudResourceParser. A detail runs through PoiUidParser, a
 * route through BusRouteParser, a navigation through NaviRouteRedirector, and a component through
 * ComponentRedirector. When dispatch returns false, the entry ends with the parse-error toast. The
 * static helpers read point texts into map points and names.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.BaseParser;
import com.baidu.baidumaps.entry.parse.BusRouteParser;
import com.baidu.baidumaps.entry.parse.CloudResourceParser;
import com.baidu.baidumaps.entry.parse.PoiUidParser;
import com.baidu.baidumaps.entry.redirect.ComponentRedirector;
import com.baidu.baidumaps.entry.redirect.NaviRouteRedirector;
import com.baidu.baidumaps.entry.redirect.PoiDetailRedirector;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * The map's open-API URLs ("bdapp://map/action?...", "baidumap://map/action?..."), which other apps
 * and web pages open: marker, geocoder, place/search, nearbysearch, place/detail, direction, navi
 * and component. Points are "lat,lng" in coord_type (bd09ll by default, wgs84, gcj02), or
 * "latlng:lat,lng|name:text". An unknown action or missing parameter ends with the parse-error
 * toast.
 */
public class OpenApiUrlParser extends BaseParser {

    public OpenApiUrlParser(ApiController controller) {
        super(controller);
    }

    public void parse(String url) {
        // A null or opaque URL has no path and ends the entry with the parse-error toast.
        Uri uri = url == null ? null : Uri.parse(url);
        String path = uri == null ? null : uri.getPath();
        if (path == null) {
            controller.onError((String) null);
            return;
        }
        // The leading slash and an optional "map/" segment are dropped, so the paths "/marker" and
        // "/map/marker" both give "marker".
        String action = path.startsWith("/") ? path.substring(1) : path;
        if (action.startsWith("map/")) {
            action = action.substring(4);
        }
        Map<String, String> params = EntryHelper.parseUrlParams(url);
        if (!dispatch(action, params)) {
            controller.onError((String) null);
        }
    }

    private boolean dispatch(String action, Map<String, String> params) {
        // A coord_type that is given but unknown is also treated as bd09ll, in toPoint.
        String coordType = params.containsKey("coord_type") ? params.get("coord_type") : "bd09ll";
        String mode = params.get("launch_mode");
        // When launch_mode is missing or empty, MAP_MODE is used.
        EntryHelper.EntryMode entryMode = TextUtils.isEmpty(mode) ? EntryHelper.EntryMode.MAP_MODE
                : EntryHelper.parseEntryMode(mode);
        // A geocoder with a location opens that point. One whose location is unreadable returns
        // false instead of falling through to the search branch.
        if ("marker".equals(action) || ("geocoder".equals(action) && params.containsKey("location"))) {
            Point point = toPoint(params.get("location"), coordType);
            if (point == null) {
                return false;
            }
            // Without a title, the name part of the location is used, if there is one.
            String title = params.containsKey("title") ? params.get("title") : nameOf(params.get("location"));
            // -1 is used when zoom is missing or not a number.
            int level = parseInt(params.get("zoom"), -1);
            new PoiDetailRedirector(controller, entryMode).navigateToPoiAtLevel(point.getIntX(), point.getIntY(),
                    level, title);
            return true;
        }
        // A geocoder only reaches this branch without a location, so it searches by query or
        // address.
        if ("geocoder".equals(action) || "place/search".equals(action) || "search".equals(action)
                || "nearbysearch".equals(action)) {
            String query = params.containsKey("query") ? params.get("query") : params.get("address");
            if (TextUtils.isEmpty(query)) {
                return false;
            }
            CloudResourceParser parser = new CloudResourceParser(controller, entryMode);
            String region = params.containsKey("region") ? params.get("region") : params.get("city");
            parser.setCityName(region);
            // center takes priority over location. With either one, the search is limited to a
            // bound around it of the given radius, which is 1000 when radius is missing or not a
            // number.
            Point center = toPoint(params.containsKey("center") ? params.get("center") : params.get("location"),
                    coordType);
            if (center != null) {
                int radius = parseInt(params.get("radius"), 1000);
                parser.setCenter(center);
                parser.setRadius(radius);
                parser.setMapBound(EntryHelper.getMapBound(center, radius));
            }
            HashMap<String, Object> ext = new HashMap<String, Object>();
            // src is sent with the search as its start source, or "openapi" when there is no src.
            ext.put("search_start_src", params.containsKey("src") ? params.get("src") : "openapi");
            parser.setParams(ext);
            parser.search(query);
            return true;
        }
        if ("place/detail".equals(action)) {
            if (TextUtils.isEmpty(params.get("uid"))) {
                return false;
            }
            // No extra parameters are passed, so the detail page gets only the detail fields and
            // show_type.
            new PoiUidParser(controller, entryMode).parse(params.get("uid"), params.get("show_type"), null);
            return true;
        }
        if ("direction".equals(action)) {
            // Both ends are required. A plain place name is accepted as a node.
            String origin = toRouteNode(params.get("origin"), coordType);
            String destination = toRouteNode(params.get("destination"), coordType);
            if (origin == null || destination == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("sn", origin);
            bundle.putString("en", destination);
            // transit gives "bt", walking gives "walk", and any other or missing mode gives "nav".
            bundle.putString("s", "transit".equals(params.get("mode")) ? "bt"
                    : "walking".equals(params.get("mode")) ? "walk" : "nav");
            if (params.containsKey("region")) {
                bundle.putString("c", params.get("region"));
            }
            bundle.putBoolean("j_map_route", true);
            new BusRouteParser(controller, entryMode).parseBundle(bundle);
            return true;
        }
        if ("navi".equals(action)) {
            Point end = toPoint(params.get("location"), coordType);
            if (end == null) {
                return false;
            }
            String name = params.containsKey("query") ? params.get("query") : nameOf(params.get("location"));
            // Navigation here always starts at the current location, labelled with the my-location
            // string. The destination's name is the query, or else the name part of the location.
            new NaviRouteRedirector(controller, entryMode).startNavigation(EntryHelper.getMyLocation(), end,
                    AppContext.getContext().getString(R.string.my_location), name);
            return true;
        }
        if ("component".equals(action)) {
            // Without a comName, the action is rejected.
            if (TextUtils.isEmpty(params.get("comName"))) {
                return false;
            }
            new ComponentRedirector(controller, entryMode).openComponent(params);
            return true;
        }
        // Any other action is unknown.
        return false;
    }

    /** A node for the route search's URL form: "$$$$x,y$$name" with a point, else the name. */
    private static String toRouteNode(String text, String coordType) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // For example, "latlng:39.9,116.4|name:Home" gives "$$$$x,y$$Home", "39.9,116.4" gives
        // "$$$$x,y$$" with no name, and "Tiananmen" gives "Tiananmen".
        Point point = toPoint(text, coordType);
        String name = nameOf(text);
        if (point == null) {
            return name;
        }
        return "$$$$" + point.getIntX() + "," + point.getIntY() + "$$" + (name == null ? "" : name);
    }

    /**
     * Returns the text after "name:" in a '|'-separated part. Otherwise it returns the text itself
     * when the text holds no coordinates, and null when it does.
     */
    private static String nameOf(String text) {
        if (text == null) {
            return null;
        }
        for (String part : text.split("\\|")) {
            if (part.startsWith("name:")) {
                return part.substring(5);
            }
        }
        // Text that is or holds coordinates has no name: "39.9,116.4" gives null, while "Airport"
        // gives "Airport".
        return text.contains("latlng:") || latLng(text) != null ? null : text;
    }

    /** The Mercator point of "lat,lng" or "latlng:lat,lng|...", or null. */
    private static Point toPoint(String text, String coordType) {
        if (text == null) {
            return null;
        }
        String ll = text;
        // If several latlng: parts appear, the last one wins. Without one, the whole text is read
        // as coordinates.
        for (String part : text.split("\\|")) {
            if (part.startsWith("latlng:")) {
                ll = part.substring(7);
            }
        }
        double[] latLng = latLng(ll);
        if (latLng == null) {
            return null;
        }
        String type = "wgs84".equals(coordType) || "gcj02".equals(coordType) ? coordType : "bd09ll";
        // Longitude goes first, then latitude, and both are narrowed to float.
        return LocationMgr.getInstance().Coordinate_encryptEx((float) latLng[1], (float) latLng[0], type);
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        // Exactly two parts are required, so "1,2,3" and a plain name are both rejected.
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            // Surrounding spaces are allowed. Null or non-numeric text gives the fallback.
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
