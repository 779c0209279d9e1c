/*
 * Parses JSON answer text into the search result objects using org.json. Each parse first calls
 * content, which yields the whole root or one named child object and turns null or malformed text
 * into null. It then copies fields with opt getters, so absent keys become 0, empty text or a
 * given default instead of throwing. Coordinates come from point, which reads integer x and y
 * keys. Every parse returns false before writing anything when the text, the target or the key it
 * requires is missing.
 */
package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the result classes from the services' JSON answers. Each parse returns false, leaving the
 * target partly filled at most, when the text is not such an answer.
 */
public class ResultHelper {

    /**
     * Reverse geocode: {"content": {"address", "x", "y", "business", "address_detail": {"city",
     * "city_code", "province", "district", "street", "street_number"}, "surround_poi": [{"uid",
     * "name", "addr", "tel", "x", "y"}]}}.
     */
    public static boolean parseStringToAddrResult(String json, AddrResult result) {
        JSONObject content = content(json, "content");
        if (content == null || result == null) {
            return false;
        }
        // optString without a fallback gives empty text when the key is absent, unlike the fields
        // below that fall back to null.
        result.address = content.optString("address");
        // A missing or non-numeric x or y reads as 0, so an answer without coordinates yields (0,
        // 0).
        result.setPoint(point(content));
        result.business = content.optString("business", null);
        result.nearby = content.optString("nearby", null);
        result.floorId = content.optString("floor", null);
        result.buildingId = content.optString("bldg", null);
        JSONObject detail = content.optJSONObject("address_detail");
        // The detail block is optional; when it is absent, the addressDetail fields keep whatever
        // values they held before.
        if (detail != null) {
            result.addressDetail.cityName = detail.optString("city");
            result.addressDetail.cityCode = detail.optInt("city_code");
            result.addressDetail.province = detail.optString("province");
            result.addressDetail.district = detail.optString("district");
            result.addressDetail.street = detail.optString("street");
            result.addressDetail.streetNum = detail.optString("street_number");
        }
        // Cleared first so that reusing one AddrResult replaces the earlier neighbours instead of
        // appending to them.
        result.getSurround_poi().clear();
        JSONArray pois = content.optJSONArray("surround_poi");
        // The null test sits in the loop condition, so a missing surround_poi array just leaves
        // the list empty.
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject p = pois.optJSONObject(i);
            // Entries that are not objects are skipped, so [obj, 5, obj] yields two neighbours.
            if (p == null) {
                continue;
            }
            AddrResult.GeoPoiInfo info = new AddrResult.GeoPoiInfo();
            info.uid = p.optString("uid");
            info.name = p.optString("name");
            info.addr = p.optString("addr");
            info.tel = p.optString("tel");
            info.setPoint(point(p));
            result.getSurround_poi().add(info);
        }
        return true;
    }

    /**
     * Current city: {"current_city": {"code", "name", "level", "x", "y"}}.
     */
    public static boolean parseStringToCityInfoResult(String json, CityInfo result) {
        JSONObject city = content(json, "current_city");
        if (city == null || result == null) {
            return false;
        }
        result.mCityCode = city.optInt("code");
        result.mCityName = city.optString("name");
        result.mLevel = city.optInt("level");
        result.mCityGeo = point(city);
        return true;
    }

    /**
     * Other cities with results: {"citys": [{"name", "code", "num"}], "suggest_query": [text]}.
     */
    public static boolean parseStringToCityListResult(String json, CityListResult result) {
        JSONObject root = content(json, null);
        // The citys array is required and checked before any write, so a reply without it leaves
        // the target untouched.
        if (root == null || result == null || root.optJSONArray("citys") == null) {
            return false;
        }
        JSONArray citys = root.optJSONArray("citys");
        for (int i = 0; i < citys.length(); i++) {
            JSONObject c = citys.optJSONObject(i);
            if (c != null) {
                CityListResult.Citys city = new CityListResult.Citys();
                city.mName = c.optString("name");
                city.mCode = c.optInt("code");
                city.mNum = c.optInt("num");
                // Appended to the existing list; the list is not cleared first.
                result.getCitys().add(city);
            }
        }
        JSONArray queries = root.optJSONArray("suggest_query");
        // suggest_query is optional; optString turns a non-text entry such as 7 into the text "7".
        for (int i = 0; queries != null && i < queries.length(); i++) {
            result.getSuggestQueries().add(queries.optString(i));
        }
        return true;
    }

    /**
     * Share link: {"url"}.
     */
    public static boolean parseStringToShareUrlResult(String json, ShareUrlResult result) {
        JSONObject root = content(json, null);
        // optString gives empty text for an absent url, so this one length test rejects both a
        // missing and an empty url.
        if (root == null || result == null || root.optString("url").length() == 0) {
            return false;
        }
        result.mUrl = root.optString("url");
        return true;
    }

    /**
     * Bus line detail: {"rtinfo_sy", "details": [{"uid", "name", "starttime", "endtime",
     * "kindtype", "maxprice", "ismonticket", "is_display", "working_time_desc": [text],
     * "stations": [{"uid", "name"}]}]}.
     */
    public static boolean parseStringToBusDetailResult(String json, BusDetailResult result) {
        JSONObject root = content(json, null);
        if (root == null || result == null || root.optJSONArray("details") == null) {
            return false;
        }
        // An absent rtinfo_sy reads as 0.
        result.rtinfoSY = root.optInt("rtinfo_sy");
        JSONArray details = root.optJSONArray("details");
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.optJSONObject(i);
            if (d == null) {
                continue;
            }
            BusDetailResult.OneLineInfo line = new BusDetailResult.OneLineInfo();
            line.uid = d.optString("uid");
            line.name = d.optString("name");
            // Start and end times fall back to null, not empty text, when absent.
            line.starttime = d.optString("starttime", null);
            line.endtime = d.optString("endtime", null);
            line.kindtype = d.optInt("kindtype");
            line.maxprice = d.optInt("maxprice");
            // Only the exact value 1 counts as true; 0, 2 or an absent key give false.
            line.ismonticket = d.optInt("ismonticket") == 1;
            // Kept as the raw int, unlike ismonticket.
            line.isDisplay = d.optInt("is_display");
            JSONArray times = d.optJSONArray("working_time_desc");
            for (int t = 0; times != null && t < times.length(); t++) {
                line.workingTimeDesc.add(times.optString(t));
            }
            JSONArray stations = d.optJSONArray("stations");
            // Stations are optional per line; non-object entries are skipped and the others keep
            // their array order.
            for (int s = 0; stations != null && s < stations.length(); s++) {
                JSONObject st = stations.optJSONObject(s);
                if (st != null) {
                    BusDetailResult.OneLineInfo.Station station = new BusDetailResult.OneLineInfo.Station();
                    station.uid = st.optString("uid");
                    station.name = st.optString("name");
                    line.getStations().add(station);
                }
            }
            // Lines are appended in answer order, skipping non-object entries, and the details
            // list is not cleared first.
            result.getDetails().add(line);
        }
        return true;
    }

    /**
     * Shared first step of every parse. A null key returns the parsed root, otherwise the named
     * child object; null text, malformed JSON, a missing key or a non-object value such as
     * {"content":5} all give null.
     */
    private static JSONObject content(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            return key == null ? root : root.optJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Point point(JSONObject json) {
        // optInt truncates a fractional value, so an x of 12.7 gives 12.
        return new Point(json.optInt("x"), json.optInt("y"));
    }
}
