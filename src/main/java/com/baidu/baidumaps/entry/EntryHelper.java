package com.baidu.baidumaps.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observer;

/**
 * Helpers shared by the entry handlers, parsers and redirectors: the entry modes, the intents that
 * come back into the app, and URL parsing.
 */
public class EntryHelper {

    /**
     * How the page history is left after an entry: MAP_MODE keeps only the map under the page,
     * NORMAL_MAP_MODE seeds the map into an empty history, CLEAN_MODE and BAIDU_MODE clear it,
     * NORMAL_MODE keeps it.
     */
    public enum EntryMode {
        MAP_MODE, NORMAL_MODE, NORMAL_MAP_MODE, CLEAN_MODE, BAIDU_MODE
    }

    private static final String LAUNCHER = "com.baidu.baidumaps.WelcomeScreen";

    /** A mode by name; an unknown or empty name gives MAP_MODE. */
    public static EntryMode parseEntryMode(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (EntryMode mode : EntryMode.values()) {
                if (mode.name().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
        }
        return EntryMode.MAP_MODE;
    }

    /** The launcher activity, started from outside an activity (notifications). */
    public static Intent createEntryIntent() {
        Intent intent = new Intent();
        intent.setClassName(AppContext.getContext(), LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The launcher activity for a home-screen shortcut; the caller adds the extras. */
    public static Intent createShortcutIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(AppContext.getContext(), LAUNCHER);
        return intent;
    }

    public static boolean isValidUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    /** The query parameters of a URL, decoded, in their order; empty without a query. */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(key), Uri.decode(value.replace('+', ' ')));
        }
        return params;
    }

    public static Bundle urlToBundle(String url) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : parseUrlParams(url).entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }

    public static ComBaseParams urlToComParams(String url) {
        ComBaseParams params = new ComBaseParams();
        params.setBaseParameters(parseUrlParams(url));
        return params;
    }

    public static String decodeGeo(String geo) {
        return geo == null ? null : Uri.decode(geo);
    }

    public static String decodeShareUrl(String url) {
        return url == null ? null : Uri.decode(url);
    }

    /** The square of the given radius around center. */
    public static MapBound getMapBound(Point center, int radius) {
        return new MapBound(center.getIntX() - radius, center.getIntY() - radius,
                center.getIntX() + radius, center.getIntY() + radius);
    }

    public static Point getMyLocation() {
        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        return new Point(data.longitude, data.latitude);
    }

    /** Search results reach the controller, which hands them to its parsers. */
    public static void bindController(ApiController controller) {
        if (controller instanceof Observer) {
            SearchResolver.getInstance().regSearchModel((Observer) controller);
        }
    }

    public static void attachController(ApiController controller) {
        bindController(controller);
    }
}
