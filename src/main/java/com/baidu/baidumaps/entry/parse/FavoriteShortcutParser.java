/*
 * Opens what a home-screen shortcut points at, chosen by its shortcut-type string. The favorites
 * type "收藏" goes straight to a saved route; every other type first waits for a location fix. Then
 * "导航" starts turn-by-turn navigation to home, company or a given address, and other types open
 * the route search page with route_type set from the type. A driving search can wait on a
 * background thread until the navigation engine is ready, then hands the bundle to a Handler that
 * opens the page.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.redirect.NaviRouteRedirector;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteBundleParser;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comjni.tools.JNITools;

public class FavoriteShortcutParser extends BaseParser{

    public FavoriteShortcutParser(MapEntryController controller) {
        super(controller);
    }

    public void parse(final Bundle bundle) {
        String type = bundle.getString(ShortcutSettingPage.KEY_SHORTCUT_TYPE);
        // An empty type, or any type other than "收藏", waits for a location fix before acting;
        // favorites open without waiting.
        if (TextUtils.isEmpty(type) || !TextUtils.equals("收藏", type)) {
            new LocationWaiter().waitForLocation(new LocationWaiter.Callback() {
                @Override
                public void onReady() {
                    openShortcut(bundle);
                }
            });
        } else {
                openFavoriteRoute(bundle);
        }
    }

    private void openFavoriteRoute(Bundle bundle){
            ControlLogStatistics.getInstance().addLog("busCollect_desktop_click");
            putRouteType(bundle);
            FavSyncRoute favSyncRoute = RouteBundleParser.toFavSyncRoute(bundle);
            // An empty key means the route is not among the saved favorites, so an ordinary route
            // search is opened instead.
            String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(favSyncRoute);
            if (TextUtils.isEmpty(key)) {
                openRouteSearch(bundle);
                return;
            }
            FavSyncRoute fsr = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
            // A saved entry is opened directly only if it holds stored route JSON; otherwise the
            // route is searched again.
            if (fsr.bHaveData && !TextUtils.isEmpty(fsr.routeJsonData)) {
                PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                GeoUtils.openFavoriteRoute(AppContext.getContext(), 15, fsr);
            } else {
                openRouteSearch(bundle);
            }
    }

    private void openShortcut(Bundle bundle) {
        String fromPaged = bundle.getString(ShortcutSettingPage.KEY_SHORTCUT_TYPE);

        // Only reminder notifications log a click, and only for the home and company targets.
        if (bundle.containsKey("favorite_remind_type")) {
            if (bundle.getString("nav_short_cut").equals("nav_home")) {
                ControlLogStatistics.getInstance().addLog("notifyClickHome");
            } else if (bundle.getString("nav_short_cut").equals("nav_company")) {
                ControlLogStatistics.getInstance().addLog("notifyClickCompany");
            }
        }

        if (!TextUtils.isEmpty(fromPaged)) {
            if (fromPaged.equals("导航")) {
                openNavShortcut(bundle);
            } else {
                putRouteType(bundle);
                openRouteSearch(bundle);
            }
        } else {
            // A bundle without a shortcut type cannot be routed, so the entry reports a null
            // error.
            controller.onError((String)null);
        }

    }

    /**
     * Hands the geo string to the native converter through the bundle key strkey and reads the
     * result from ptx and pty; keys the converter leaves unset read as 0.
     */
    private Point geoToPoint(String geoStr) {
        Bundle b = new Bundle();
        Point point = new Point();

        b.putString("strkey", geoStr);
        JNITools.TransGeoStr2Pt(b);
        point.setIntX(b.getInt("ptx"));
        point.setIntY(b.getInt("pty"));
        return point;
    }

    private void openNavShortcut(Bundle bundle) {
        ShortcutAddressManager.AddressItem des = null;
        if (bundle.getString("nav_short_cut").equals("nav_company")) {
            des = ShortcutAddressManager.getInstance().getCompanyAddress();
        } else if (bundle.getString("nav_short_cut").equals("nav_home")) {
            des = ShortcutAddressManager.getInstance().getHomeAddress();
        } else if (bundle.getString("nav_short_cut").equals("nav_user_add")) {
            String name = bundle.getString("nav_user_add_param_addr");
            String strGeo =  bundle.getString("nav_user_add_param_geo");
            // A user-added target brings its name and geo string in the bundle instead of reading
            // a stored address.
            des = new ShortcutAddressManager.AddressItem(name, strGeo);
        }

        // des is null when nav_short_cut matches none of the three keys; an unset home or company
        // has no geo.
        if (des != null && !TextUtils.isEmpty(des.geo)) {
            Point desPoint = geoToPoint(des.geo);
            Point myLocationPoint = EntryHelper.getMyLocation();
            NaviRouteRedirector redirector = new NaviRouteRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
            // Navigation always starts at the current location and is labelled with the
            // my-location string.
            redirector.startNavigation(myLocationPoint, desPoint,
                    AppContext.getContext().getString(R.string.my_location), des.address);
            // In BAIDU_MODE the entry activity is finished once navigation is started.
            if (controller.getEntryMode() == EntryHelper.EntryMode.BAIDU_MODE) {
                controller.getActivity().finish();
            }
        } else {
            controller.onError(controller.getActivity().getString(R.string.not_set_home_or_company));
        }
    }

    /**
     * Maps "公交" to 1, "驾车" to 0 and "步行" to 2; any other type leaves route_type as it is.
     */
    private void putRouteType(Bundle bundle) {
        String fromPaged = bundle.getString(ShortcutSettingPage.KEY_SHORTCUT_TYPE);
        if (!TextUtils.isEmpty(fromPaged)) {
            if (fromPaged.equals("公交")) {
                bundle.putInt("route_type", 1);
            } else if (fromPaged.equals("驾车")) {
                bundle.putInt("route_type", 0);
            } else if (fromPaged.equals("步行")) {
                bundle.putInt("route_type", 2);
            }
        }
    }

    private void openRouteSearch(final Bundle bundle) {
        String fromPage = bundle.getString(ShortcutSettingPage.KEY_SHORTCUT_TYPE);
        if (!TextUtils.isEmpty(fromPage)) {
            // Simplified, this opens at once when the type is not "驾车", or when the engine
            // initializer reports ready and sIsBaseEngineInitial is false; for example, "公交"
            // always opens at once.
            if (!(!NaviEngineInitializer.getInstance().isInitialized() || BaiduNaviManager.sIsBaseEngineInitial)
                    || !fromPage.equals("驾车")) {
                NavLogUtils.e("NavShortParser", "queryWaitInject() inject ok, redirect");
                PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                redirector.navigateToPage(RouteSearchPage.class, bundle);
            } else {
                // 需要异步，等待引擎初始化完成
                new Thread(new Runnable() {
                    // Only numbers the log lines; the wait has no limit on attempts.
                    private int attempt = 1;

                    @Override
                    public void run() {
                        // Polls every 300 ms until initialization finishes or fails; an interrupt
                        // is swallowed and polling goes on.
                        while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                            NavLogUtils.e("NavShortParser", "queryWaitInject() i" + attempt++);
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                            }
                        }
                        // On failure the loop ends without a message, so no page opens and no
                        // error is reported.
                        if (BaiduNaviManager.sIsBaseEngineInitialized) {
                            NavLogUtils.e("NavShortParser", "queryWaitInject() sendmsg");
                            // The page is opened through the Handler rather than from this worker
                            // thread.
                            Message message = new Message();
                            message.setData(bundle);
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }

        } else {
            NavLogUtils.e("devuser_openapi", "NavShortParser.queryWaitInject() onerror");
            controller.onError((String)null);
        }

    }

    /**
     * Created with the parser, so it runs on the Looper of the thread that constructed it; only
     * what 0 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                redirector.navigateToPage(RouteSearchPage.class, bundle);
            }
        }
    };
}
