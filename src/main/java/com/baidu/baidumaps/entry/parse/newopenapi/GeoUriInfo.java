/*
 * Splits a geo: URI into coordinates, an optional label or address, and an optional zoom. The
 * results are kept in static fields that every caller shares. parse reads the string given to
 * setGeo, resets all results first and then fills them in, so the getters only ever show the last
 * parse.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.text.TextUtils;

/**
 * The parts of a geo: URI (RFC 5870 and the Android forms): "geo:lat,lng[;crs...][?z=zoom]",
 * "geo:0,0?q=lat,lng(label)" and "geo:0,0?q=address". setGeo, then parse, then the getters.
 */
public class GeoUriInfo {
    /**
     * The fields are static, so a second setGeo and parse replace the results for every reader.
     */
    private static String geo;
    private static boolean valid;
    private static double latitude;
    private static double longitude;
    private static String location;
    private static int zoom;

    public static void setGeo(String geoStr) {
        geo = geoStr;
    }

    public static void parse() {
        valid = false;
        latitude = 0;
        longitude = 0;
        location = null;
        // -1 means the zoom was not given or could not be read.
        zoom = -1;
        if (geo == null || !geo.startsWith("geo:")) {
            return;
        }
        String body = geo.substring(4);
        String query = null;
        int q = body.indexOf('?');
        if (q >= 0) {
            query = body.substring(q + 1);
            body = body.substring(0, q);
        }
        // Parameters after ';', such as a crs, are dropped. The query was split off first, so a
        // ';' inside the query is kept.
        int semi = body.indexOf(';');
        if (semi >= 0) {
            body = body.substring(0, semi);
        }
        // A body without two numbers, such as "geo:" or "geo:abc", leaves valid false, and the
        // query is not read.
        if (!readLatLng(body)) {
            return;
        }
        valid = true;
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // '+' is read as a space, so q=Main+St gives "Main St".
            String value = pair.substring(eq + 1).replace('+', ' ').trim();
            if ("z".equals(key)) {
                try {
                    zoom = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    zoom = -1;
                }
            } else if ("q".equals(key) && value.length() > 0) {
                int open = value.indexOf('(');
                String label = null;
                String place = value;
                if (open >= 0 && value.endsWith(")")) {
                    label = value.substring(open + 1, value.length() - 1);
                    place = value.substring(0, open).trim();
                }
                // Coordinates in q replace those of the body. For example,
                // "geo:0,0?q=39.9,116.4(Home)" gives 39.9, 116.4 and the location "Home"; without
                // a label, the location stays null. A q that is not coordinates, such as "1600
                // Main St" or "Cafe(x)", becomes the location as a whole.
                if (readLatLng(place)) {
                    location = label;
                } else {
                    location = value;
                }
            }
        }
    }

    private static boolean readLatLng(String text) {
        String[] parts = text.split(",");
        // Extra parts are ignored, so "1,2,3" reads 1 and 2.
        if (parts.length < 2) {
            return false;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            // The fields change only when both numbers parse.
            latitude = lat;
            longitude = lng;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValid() {
        return valid;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static String getLocation() {
        return TextUtils.isEmpty(location) ? null : location;
    }

    public static int getZoom() {
        return zoom;
    }
}
