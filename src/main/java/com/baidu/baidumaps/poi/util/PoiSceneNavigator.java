/*
 * Static entry points that each end in a page navigation through the task manager or a call on
 * ComponentDispatcher2. The hotel, food and sight scenes pass a map from sceneParams marked as
 * coming from nearby, and the sight scene adds the caller's bundle entries on top. The list and
 * scene pages receive Bundles built here, the list one converted from a map by toBundle.
 */
package com.baidu.baidumaps.poi.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiScenesPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the pages and components that a search or a nearby scene leads to.
 */
public class PoiSceneNavigator {

    /**
     * Key under which openMoreScene names the scene for the scene page.
     */
    private static final String SCENE_NAME = "scene_name";

    public static void openPoiList(Context context) {
        openPoiListWithData(context, null);
    }

    /** The list page, with the entries of initData as its arguments. */
    public static void openPoiListWithData(Context context, Map<?, ?> initData) {
        // A null map gives an empty bundle, so the list page opens without arguments.
        TaskManagerFactory.getTaskManager().navigateTo(context, PoiListPage.class.getName(), toBundle(initData));
    }

    /** The general result: the list of the last POI result. */
    public static void openCommonResult(Context context) {
        openPoiList(context);
    }

    public static void openWebPage(String url, String title, Context context) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        if (title != null) {
            bundle.putString("webview_title", title);
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }

    /** The bundle names the page to open under "page"; the rest are its arguments. */
    public static void openFromBundle(Bundle bundle, Context context) {
        // The whole bundle, "page" included, becomes the opened page's arguments.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("page"))) {
            TaskManagerFactory.getTaskManager().navigateTo(context, bundle.getString("page"), bundle);
        }
    }

    public static void openCinemaScene(Context context) {
        ComponentDispatcher2.getInstance().dispatchHotMovieNearby(true);
    }

    public static void openHotelScene(Context context) {
        ComponentDispatcher2.getInstance().dispatchHotel(sceneParams("hotel"));
    }

    public static void openFoodScene(Context context) {
        ComponentDispatcher2.getInstance().dispatchCater(sceneParams("cater"));
    }

    public static void openSightScene(Bundle bundle, Context context) {
        Map<String, Object> params = sceneParams("scenery");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // The caller's entries are put after the defaults, so a "from" or "scene" key in
                // the bundle replaces them.
                params.put(key, bundle.get(key));
            }
        }
        ComponentDispatcher2.getInstance().dispatchScenery(params);
    }

    /** The scene page, on the named scene when there is one. */
    public static void openMoreScene(String sceneName, Bundle args, Context context) {
        // A passed bundle is changed in place, so the caller sees the scene name added to it.
        Bundle bundle = args == null ? new Bundle() : args;
        if (sceneName != null) {
            bundle.putString(SCENE_NAME, sceneName);
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, PoiScenesPage.class.getName(), bundle);
    }

    public static void navigateToScenePage(Context context) {
        openMoreScene(null, null, context);
    }

    private static Map<String, Object> sceneParams(String scene) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", "nearby");
        params.put("scene", scene);
        return params;
    }

    /**
     * Integer and Boolean are Serializable too, so they are checked first to be stored with typed
     * puts; other Serializable values are stored as such, and null or non-serializable values are
     * dropped. Keys go through String.valueOf, so a null key becomes "null".
     */
    private static Bundle toBundle(Map<?, ?> data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<?, ?> e : data.entrySet()) {
                Object v = e.getValue();
                String k = String.valueOf(e.getKey());
                if (v instanceof Integer) {
                    bundle.putInt(k, (Integer) v);
                } else if (v instanceof Boolean) {
                    bundle.putBoolean(k, (Boolean) v);
                } else if (v instanceof Serializable) {
                    bundle.putSerializable(k, (Serializable) v);
                }
            }
        }
        return bundle;
    }
}
