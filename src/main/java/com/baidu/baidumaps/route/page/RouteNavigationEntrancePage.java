/*
 * Drives the navigation entrance page: home and work shortcuts with live trip time and traffic
 * bars, a row of car tools, a nearby search row, a traffic-limit banner, and route launches
 * requested by other apps through page arguments. onCreate calls initPanels, which builds the
 * search controller, both handlers and the NearbyPanel; onViewCreated then handles launch
 * arguments and builds every view. Home and work traffic flows from searchRoutes to
 * searchCallback, into routeModel's Mrtl, and is drawn by refreshTrafficInfo, which update() also
 * calls for result type 20. Search outcomes come back as Handler messages: PageMessageHandler
 * takes codes 18, 3 and 101, and the anonymous handler takes the open-map codes 0, 1 and 2.
 * onResume registers the controller and EventBus, and onPause unregisters the controller.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.baidumaps.common.beans.MenuEntry;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.common.shake.VoiceDispatcher;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.baidumaps.openmap.template.OpenmapTemplate;
import com.baidu.baidumaps.openmap.page.OpenmapDetailMapPage;
import com.baidu.baidumaps.openmap.page.OpenmapListPage;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.util.PoiSceneNavigator;
import com.baidu.baidumaps.promote.operate.OperateManager;
import com.baidu.baidumaps.promote.operate.TextItem;
import com.baidu.baidumaps.route.controller.PoiSearchController;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.baidumaps.ugc.usercenter.model.ValueHolder;
import com.baidu.baidumaps.ugc.usercenter.manager.UserCenterManager;
import com.baidu.baidumaps.ugc.usercenter.controller.OpenMapLoader;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.Openmap;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.switches.config.SwitchConfigManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.limit.LimitCallback;
import com.baidu.mapframework.common.limit.LimitInfo;
import com.baidu.mapframework.common.limit.LimitManager;
import com.baidu.mapframework.common.customize.config.CustomizeFlags;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchManager2;
import com.baidu.mapframework.common.newsearch.SearchResponseHandler;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.newsearch.params.routeplan.TrafficSearchParams;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteNavigationEntrancePage extends RouteNavigationBasePage {

    private ImageView topRightImage = null;

    private ImageView topLeftImage = null;

    /**
     * Created once in initPanels and shared by the page and NearbyPanel; it carries poiResult and
     * searchResultType for nearby searches, and the Mrtl that refreshTrafficInfo reads for home
     * and work traffic.
     */
    private PoiSearchController routeModel;

    /**
     * The time-and-traffic row under the home shortcut; it is hidden when no home is set, when the
     * user is already there, or when the distance is invalid.
     */
    private View homeLayout;

    private View workLayout;

    /**
     * Shown only when refreshTrafficInfo finds the user already at home; every other branch hides
     * it.
     */
    private TextView homeNearbyText;

    private TextView companyNearbyText;

    /**
     * Assigned only when a company address exists at build time, which is why refreshTrafficInfo
     * checks it for null before use.
     */
    private TextView companyTime;

    private TextView homeTime;

    /**
     * Bound only when the matching address exists; refreshTrafficInfo checks each one for null
     * before updateTraffic.
     */
    private TrafficMulticolorView homeTrafficView;
    private TrafficMulticolorView companyTrafficView;

    /**
     * The last traffic segment received for home. Null means no result yet, and initHomeAndWork
     * uses that on back navigation to decide whether to search again; onDetach resets it.
     */
    private Mrtl.Content.Traffic homeTraffic;

    private Mrtl.Content.Traffic companyTraffic;

    /**
     * Receives messages from routeModel; it holds the page only weakly, so a queued message cannot
     * keep a closed page alive.
     */
    private PageMessageHandler messageHandler;
    /**
     * Given to the open-map loader by NearbyPanel.initSearchCallback, so it must be assigned
     * before the NearbyPanel is constructed.
     */
    private Handler handler;

    /**
     * Holds the colour int from resources as a decimal string, for example -16777216 becomes
     * "-16777216"; both colour strings are passed to GeoUtils.colorText when the shortcut labels
     * are built.
     */
    private String defaultTextColor;
    private String hintTextColor;

    /**
     * Starts as driving; a "type" page argument can overwrite it, and searchCarRoute uses whatever
     * value it then holds.
     */
    private int routeType = SEARCH_ROUTE_TYPE_DRIVING;
    /**
     * The city or end-point dialog currently on screen; the item-click handlers dismiss it and
     * reset it to null.
     */
    private Dialog dialog = null;

    private final static int SEARCH_ROUTE_TYPE_DRIVING = 1;
    private TextView homeText;
    private TextView workText;
    /**
     * Built once in initPanels; initViews calls its initPanel, so onCreate must run before the
     * view is created.
     */
    private NearbyPanel nearbyPanel;
    /**
     * Keeps a voice command from being dispatched twice while the page is showing; onResume clears
     * it.
     */
    private boolean fromNaviSearch = false;

    /**
     * initPanels runs here, before onViewCreated, because initViews depends on nearbyPanel and
     * routeModel being in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlLogStatistics.getInstance().addLog(getPageLogTag());
        initPanels();
    }

    /**
     * Nearby row with two search paths. Parking and gas run a keyword area search, whose result
     * PageMessageHandler routes to handleSearchResult on code 101. The other entries go through
     * the open-map loader, whose outcomes reach the page handler as codes 0, 1 and 2.
     */
    class NearbyPanel {
        private LinearLayout nearPanel;
        private TextView parkingLotIcon;
        private TextView gasStationIcon;
        private TextView designatedDriverIcon;
        private View newIcon;
        /**
         * Weight sum given to the nearby row when the designated-driver icon is removed, so the
         * remaining items spread across the row.
         */
        private final int panelCount = 3;
        /**
         * Compared with cityCode in isCityEligible; only an exact match keeps the
         * designated-driver icon visible.
         */
        private final int eligibleCityCode = 131;
        /**
         * Set by areaSearch before the request goes out. The result pages receive it later as
         * "search_key", so it must still hold the keyword of the search that is being answered.
         */
        private String currentKey = "";
        /**
         * Read once in the constructor from the last located city and not refreshed afterwards; it
         * is sent with every area search.
         */
        private int cityCode;
        /**
         * Half the side of the square search area around the user: a location (x, y) gives the
         * corners (x-5000, y-5000) and (x+5000, y+5000). The result pages also receive it as
         * "search_radius".
         */
        private final int searchRadius = 5000;

        OpenMapLoader openMapLoader;

        /**
         * Runs inside initPanels after handler is assigned, so initSearchCallback hands the loader
         * a live handler rather than null.
         */
        NearbyPanel() {
            openMapLoader = new OpenMapLoader();
            cityCode = GlobalConfig.getInstance().getLastLocationCityCode();
            initSearchCallback();
        }

        private RelativeLayout nearLayout;

        /**
         * Each nearby listener logs its own tag suffix before starting its search.
         */
        private View.OnClickListener parkingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().
                        addLog(getPageLogTag() + ".carPark");
                searchParkingLot();
            }
        };

        private View.OnClickListener gasClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".gasSta");

                searchGasStation();
            }
        };

        private View.OnClickListener highFineClickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".highfine");

                searchStickers();
            }
        };

        private View.OnClickListener driverClickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".designatedDriver");

                searchDriving();
            }
        };

        /**
         * The "da_src" value travels to the search inside extParam through the AreaSearchWrapper.
         */
        private void searchParkingLot() {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("da_src", "navigationmenupg.parkinglot");
            areaSearch("停车场", extParam);
        }

        private void searchGasStation() {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("da_src", "navigationmenupg.gasstation");
            areaSearch("加油站", extParam);
        }

        /**
         * The open-map loader's entry for this key is searched, not a fixed keyword.

         */
        private void searchStickers() {
            // If findItem returns null, searchByOpenmapItem does nothing and no progress dialog
            // appears.
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("da_src", "navigationmenupg.stickers");
            searchByOpenmapItem(openMapLoader.findItem("157"), extParam);
        }

        private void searchDriving() {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("da_src", "navigationmenupg.driving");
            searchByOpenmapItem(openMapLoader.findItem("1051"), extParam);
        }



        /**
         * Shows a cancellable progress dialog, stores the keyword, builds a square bound centred
         * on the current location, and sends an area search. The dialog is dismissed later by
         * handleSearchResult.
         */
        private  void areaSearch(String key, Map<String, Object> extParam) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                    openMapLoader.cancelListener);
            currentKey = key;

            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            MapBound mMapBound = mapInfo.getMapBound();
            MapBound areBound = new MapBound();
            // Coordinates are truncated to int before the bound is built.
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            int mlocX = (int) locData.longitude;
            int mlocY = (int) locData.latitude;
            int x = 0;
            int y = 0;
            // The centre point sent with the search falls back to (0, 0) unless the location is
            // reported valid, while the square bound above always uses the raw current location.
            if (LocationManager.getInstance().isLocationValid()) {
                x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            // Example: a location of (12950000, 4830000) gives the corners (12945000, 4825000) and
            // (12955000, 4835000).
            areBound.leftBottomPt = new Point(mlocX - searchRadius, mlocY - searchRadius);
            areBound.rightTopPt = new Point(mlocX + searchRadius, mlocY + searchRadius);
            int mapLevel = (int) MapInfoProvider.getMapInfo().getMapLevel();

            // The arguments are, in order: the keyword, the city, 0, the current map level, the
            // square search bound, the visible map bound, the centre point and the extra tags.
            SearchManager.getInstance().areaSearch(
                    new AreaSearchWrapper(currentKey, cityCode, 0, mapLevel,
                            areBound, mMapBound, new Point(x, y), extParam));
        }

        private boolean isCityEligible() {
            return cityCode == eligibleCityCode;
        }

        /**
         * Called from initViews once the view exists. The whole row is hidden when
         * isSupportedCityLocal is true for the current location, the same test initToolsLayout
         * uses for the car-helper block.
         */
        public void initPanel() {
            nearLayout = (RelativeLayout) getView().findViewById(R.id.near_layout);
            if (ComponentDispatcher2.getInstance().isSupportedCityLocal(
                    LocationManager.getInstance().getCurLocation(null).longitude,
                    LocationManager.getInstance().getCurLocation(null).latitude)) {
               nearLayout.setVisibility(View.GONE);
            } else {
               nearLayout.setVisibility(View.VISIBLE);
            }
            nearPanel = (LinearLayout)nearLayout.findViewById(R.id.near_panel);
            parkingLotIcon = (TextView) nearLayout.findViewById(R.id.icon_parking_lot);
            gasStationIcon = (TextView) nearLayout.findViewById(R.id.icon_gas_station);
            designatedDriverIcon = (TextView) nearLayout.findViewById(R.id.icon_designated_driver);
            newIcon = nearLayout.findViewById(R.id.new_icon);

            // Only three icons get listeners here; the stickers listener is not bound in this
            // method.
            parkingLotIcon.setOnClickListener(parkingClickListener);
            gasStationIcon.setOnClickListener(gasClickListener);
            designatedDriverIcon.setOnClickListener(driverClickListener);

            // When the city does not match, the driver icon and its divider are removed and the
            // weight sum is set to 3, so the other items fill the row.
            if (!isCityEligible()) {
                nearPanel.setWeightSum(panelCount);
                designatedDriverIcon.setVisibility(View.GONE);
                nearLayout.findViewById(R.id.divider_designated_driver).setVisibility(View.GONE);
            }
        }

        /**
         * Dismisses the dialog that areaSearch opened. A null poiResult ends here with nothing
         * opened; otherwise SearchUtil.shouldJump2List picks the list page or the detail page.
         */
        private void handleSearchResult() {
            MProgressDialog.dismiss();
            PoiResult poiResult = routeModel.poiResult;
            if (poiResult != null) {
                // 跳转到地点列表页
                if (SearchUtil.shouldJump2List(poiResult)) {
                    openPoiList();
                } else { // 跳转到详情页
                    openPoiDetail(poiResult, routeModel.searchResultType);
                }
            }

        }

        /**
         * Builds one of two bundles for the detail page. A result with no contents falls back to
         * its first address (name, address and converted point). A result with contents opens in
         * search mode at index 0 with the nearby centre and radius. A null result, or one with
         * neither contents nor addresses, only shows a toast.
         */
        public void openPoiDetail(PoiResult result, int resultType) {
            Bundle bundle = new Bundle();
            if (result == null) {
                MToast.show(getActivity(), "获取详情失败");
            } else {
                if (routeModel != null && routeModel.poiResult != null
                        && routeModel.poiResult.hasPlaceInfo()) {
                    routeModel.poiResult.getPlaceInfo().getDDataType();
                }
                if (result.getContentsCount() == 0) {
                    if (result.getAddrsCount() <= 0) {
                        MToast.show(getActivity(), "获取详情失败");
                        return;
                    }
                    PoiResult.Addrs addrs = result.getAddrs(0);
                    bundle.putString("poi_name", addrs.getName());
                    bundle.putString("poi_addr", addrs.getAddr());
                    // Converts the address's geo string to a Point; its integer coordinates become
                    // poi_x and poi_y.
                    Point tempRes = AppTools.getGeoPointFromString(addrs.getGeo());

                    bundle.putInt("poi_x", tempRes.getIntX());
                    bundle.putInt("poi_y", tempRes.getIntY());
                } else {
                    result.getContentsList();

                    bundle.putBoolean("search_box", true);
                    bundle.putBoolean("is_poilist", true);
                    LocationManager.LocData locData = LocationManager.getInstance()
                            .getCurLocation(null);
                    int mlocX = (int) locData.longitude;
                    int mlocY = (int) locData.latitude;

                    // The search type and key let the detail page treat the result as part of the
                    // nearby search stored in currentKey.
                    bundle.putInt("search_type", resultType);
                    bundle.putString("search_key", currentKey);

                    bundle.putInt("poi_index", 0);
                    // Passes 1 when SearchUtil.checkAccFlag accepts the result and 0 otherwise.
                    bundle.putInt("acc_flag", SearchUtil.checkAccFlag(result) ? 1 : 0);

                    bundle.putBoolean("is_nearby_search", true);

                    // Uses the same current-location centre that areaSearch used for its square
                    // bound.
                    bundle.putInt("center_pt_x", mlocX);
                    bundle.putInt("center_pt_y", mlocY);
                    bundle.putInt("search_radius", searchRadius);

                }
                TaskManagerFactory.getTaskManager().
                        navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
            }
        }

        /**
         * Hands the list page everything it needs to repeat the search: the keyword, the cache key
         * 1, the visible map corners, the location used as both loc and centre, the radius, and
         * the nearby and force flags. place_name stays null when the result has no place info.
         */
        public void openPoiList() {
            Bundle bundle = new Bundle();
            String type = null;
            if (routeModel != null && routeModel.poiResult != null
                    && routeModel.poiResult.hasPlaceInfo()) {
                type = routeModel.poiResult.getPlaceInfo().getDDataType();
            }
            bundle.putString("place_name", type);
            // 将搜索内容传递给poi列表页
            bundle.putString("search_key", currentKey);
            bundle.putInt("page_index", 0);
            // 将搜索结果缓存的key值传递给poi列表页
            bundle.putInt("result_key", 1);
            // 发起搜索时使用的范围
            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            MapBound mMapBound = mapInfo.getMapBound();
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            int mlocX = (int) locData.longitude;
            int mlocY = (int) locData.latitude;

            bundle.putInt("left_bottom_pt_x", mMapBound.leftBottomPt.getIntX());
            bundle.putInt("left_bottom_pt_y", mMapBound.leftBottomPt.getIntY());
            bundle.putInt("right_top_pt_x", mMapBound.rightTopPt.getIntX());
            bundle.putInt("right_top_pt_y", mMapBound.rightTopPt.getIntY());
            // The list page is given a fixed level of 17, not the level that areaSearch sent with
            // the request.
            bundle.putInt("map_level", 17);
            bundle.putInt("loc_x", mlocX);
            bundle.putInt("loc_y", mlocY);
            bundle.putInt("center_pt_x", mlocX);
            bundle.putInt("center_pt_y", mlocY);
            bundle.putInt("search_radius", searchRadius);
            bundle.putBoolean("is_nearby_search", true);
            bundle.putBoolean("is_force_search", true);
            // The start time is recorded before navigating, so the list page's timing under
            // "PoiListPG" covers the whole page switch.
            PerformanceMonitor.getInstance()
                    .addStartTime("PoiListPG", System.currentTimeMillis());
            TaskManagerFactory.getTaskManager().
                    navigateTo(getActivity(), PoiListPage.class.getName(), bundle);

        }

        /**
         * Routes open-map outcomes to the page handler; the info list is loaded only when the
         * loader says it needs an update.
         */
        void initSearchCallback() {
            openMapLoader.setHandler(handler);
            if (openMapLoader.needsUpdate()) {
                openMapLoader.loadInfo();
            }
        }

        /**
         * Shows a progress dialog only when a request is actually sent; navigateToOpenmap or
         * showLoadError later dismisses it, and a null item or null info leaves the screen
         * unchanged.
         */
        void searchByOpenmapItem(MenuEntry item, Map<String, Object> extParam) {
            if (openMapLoader != null && item != null && item.getInfo() != null) {
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                        openMapLoader.cancelListener);
                Openmap.Info info = item.getInfo();
                // The request uses the info's id, its default geotable id and its brand, plus the
                // caller's tags.
                openMapLoader.loadList(info.getId(), info.getDefaultGeotableId(), info.getBrand(),
                        extParam);
            }
        }
    }

    /**
     * Dismisses the search dialog and then picks a page by template type. The old template opens
     * the detail map; template2 opens the list when displayType is 1 and the detail map otherwise;
     * template3 opens the scene page. Any other type only dismisses the dialog.
     */
    private void navigateToOpenmap() {
        MProgressDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("current_page", 0);
        bundle.putInt("current_index", 0);
        if (OpenmapTemplate.old.equals(OpenmapDataManager.getInstance().templateType)) {
            TaskManagerFactory.getTaskManager().
                    navigateTo(getActivity(), OpenmapDetailMapPage.class.getName(), bundle);
        } else if (OpenmapTemplate.template2.equals(OpenmapDataManager.getInstance().templateType)) {
            if (OpenmapDataManager.getInstance().displayType == 1) {
                TaskManagerFactory.getTaskManager().
                        navigateTo(getActivity(), OpenmapListPage.class.getName(), bundle);
            } else {
                TaskManagerFactory.getTaskManager().
                        navigateTo(getActivity(), OpenmapDetailMapPage.class.getName(), bundle);
            }
        } else if (OpenmapTemplate.template3.equals(OpenmapDataManager.getInstance().templateType)) {
            PoiSceneNavigator.navigateToScenePage(getActivity());
        }
    }

    /**
     * Message codes received by the anonymous handler: 1 opens the open-map page, while 0 and 2
     * show different error toasts.
     */
    private static final int FAILED_LOAD_DATA = 0;
    private static final int FAILED_NEARBY = 2;
    private static final int NAVIGATE_TO_OPENMAP = 1;

    /**
     * Any status other than FAILED_LOAD_DATA shows the no-nearby-data message.
     */
    private void showLoadError(int status) {
        MProgressDialog.dismiss();
        if (status == FAILED_LOAD_DATA) {
            MToast.show(getActivity(), "获取数据失败，请稍后重试");
        } else {
            MToast.show(getActivity(), "抱歉，您附近暂无有效数据");
        }
    }

    /**
     * The order matters: handler must be assigned before the NearbyPanel is built, because the
     * panel's constructor passes that field to the loader.
     */
    private void initPanels() {
        if (routeModel == null) {
            routeModel = new PoiSearchController();
        }
        messageHandler = new PageMessageHandler(this);

        // Created in onCreate, so the handler is bound to that thread's looper and its messages
        // run there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int code = msg.what;
                switch (code) {
                    case NAVIGATE_TO_OPENMAP:
                        navigateToOpenmap();
                        break;
                    case FAILED_NEARBY:
                        showLoadError(FAILED_NEARBY);
                        break;
                    case FAILED_LOAD_DATA:
                        showLoadError(FAILED_LOAD_DATA);
                        break;
                    default:
                        break;
                }

                // After the switch, every message, whatever its code, also builds a menu list: one
                // title entry of type 2, then one type-4 entry for each non-null info from
                // OpenmapDataManager.
                List<MenuEntry> list = new ArrayList<MenuEntry>();
                List<Openmap.Info> infoList= OpenmapDataManager.getInstance().getInfoList();
                MenuEntry item = new MenuEntry(R.string.openmap_title, -1,
                        CommonSettingManager.getInstance().isOpenmapNew(), 23);
                item.setMenuType(2);
                list.add(item);
                if (infoList!=null) {
                    for (int i = 0; i < infoList.size(); i++) {
                        Openmap.Info tempinfo = infoList.get(i);
                        if (tempinfo!=null) {
                            MenuEntry item1 = new MenuEntry(tempinfo.getBrand(), tempinfo.getSrc(),
                                    R.drawable.icon_life,
                                    CommonSettingManager.getInstance().isOpenmapNew(), 24);
                            item1.setMenuType(4);

                            item1.setInfo(tempinfo);
                            list.add(item1);
                        }
                    }
                }
            }
        };
        // Hooks routeModel to the weak-reference handler and the page as its view; onResume
        // registers both again and onPause undoes that.
        routeModel.setHandler(messageHandler);
        routeModel.registerView(this);
        // The panel is kept when initPanels runs again, so its loader and cityCode survive.
        if (nearbyPanel == null) {
            nearbyPanel = new NearbyPanel();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the page framework adds the returned view itself.
        return inflater.inflate(R.layout.route_navigation_entrance_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Launch arguments are handled before the view check, so a route requested by another app
        // starts even if the view could not be built.
        handleThirdPartyArgs();
        if (getView() != null) {
            initViews();
        }
    }

    /**
     * Builds the page in a fixed order. The user-info request is sent only when logged in, and
     * nearbyPanel.initPanel relies on the panel created in onCreate.
     */
    private void initViews() {
        initTopBar();
        initEndpointImport();
        if (UserAccount.getInstance().isLogin()) {
            UserCenterManager.getInstance().requestUserInfo();
        }
        initHomeAndWork();
        initToolsLayout();
        initWeatherView();
        initLimitView();
        nearbyPanel.initPanel();
        updateObdEntrance();
    }

    /**
     * The OBD entry is shown only when an ad exists with a non-empty title and the component cloud
     * switch "obd" is on; in every other case it is hidden.
     */
    private void updateObdEntrance() {
        View view = getView();
        if (view != null) {
            TextItem model = OperateManager.getInstance().getDaohangAd();
            if (model != null && !TextUtils.isEmpty(model.getTitle())
                    && ComponentManager.getComponentManager().queryComponentCloudSwitch("obd")) {
                view.findViewById(R.id.baidu_obd_enter).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.baidu_obd_enter_title)).
                        setText(model.getTitle());
                ((TextView) view.findViewById(R.id.baidu_obd_enter_desc)).
                        setText(model.getDesc());
                view.findViewById(R.id.baidu_obd_enter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().
                                addLog(getPageLogTag() + ".naviOBD");
                        // A ComException from dispatch is only logged, so a failed launch leaves
                        // the page unchanged.
                        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("obd","DISPATCH");
                        try {
                            ComponentManager.getComponentManager().dispatch(comRequest);
                        } catch (ComException e1) {
                            Logger.error(RouteNavigationEntrancePage.class.getSimpleName(), "exception", e1);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.baidu_obd_enter).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts navigation for launches from the open API or a component entity, and is skipped on
     * back navigation so returning to the page does not start the route again.
     */
    private void handleThirdPartyArgs() {
        if (isNavigateBack()) {
            return;
        }
        Bundle bundle = getPageArguments();
        if (bundle != null && (bundle.getBoolean("from_openapi") ||
                bundle.getBoolean("from_comentity"))) {
            Point myLocation = GeoUtils.getMyLocation();
            // A "type" argument replaces routeType for the whole page, which later affects
            // searchCarRoute too.
            if (bundle.containsKey("type")) {
                routeType = bundle.getInt("type");
            }
            // end_point wins over end_key. A launch by destination name always uses driving and
            // ignores any "type" argument.
            if (bundle.containsKey("end_point")) {
                Point endPoint = (Point) bundle
                        .getSerializable("end_point");
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, null, 
                        null, null,
                        routeType);
                Logger.log("handleThirdParty:myLocation=" + myLocation + ",endPoint=" +
                        endPoint + ",type=" + routeType);
            } else if (!TextUtils.isEmpty(bundle.getString("end_key"))) {
                // 支持终点名称启动导航
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation,
                            null, bundle.getString("end_key"),
                        null, null, SEARCH_ROUTE_TYPE_DRIVING);
                Logger.log("handleThirdParty::myLocation=" + myLocation + ",endPoint=" +
                        bundle.getString("end_key"));
            }
        }
    }

    /**
     * Wires the top bar. Back works only while the page has a task. The settings button opens
     * navigation settings once the engine is ready, starting the base engine first if needed.
     */
    private void initTopBar() {
        View backView = getView().findViewById(R.id.iv_topbar_left_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".back");

                if (getTask() != null) {
                    goBack();
                }
            }
        });
        topTitle = (TextView) getView().findViewById(R.id.tv_topbar_middle_detail);
        topTitle.setText("导航");
        TextView setView = (TextView) getView().findViewById(R.id.tv_topbar_right_map);
        setView.setText("");
        setView.setBackgroundResource(R.drawable.nav_setting_background);
        setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".option");
                // The settings button does nothing but show a toast until the initializer reports
                // ready.
                if (!NaviEngineInitializer.getInstance().isInitialized()) {
                    MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
                    return;
                }
                // Captured once, because the engine callbacks run later and may run off the UI
                // thread.
                final Activity activity = getActivity();
                if (BaiduNaviManager.sIsBaseEngineInitialized == true) {
                    try {
                        BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "settings",
                                "nav_set");
                        Intent intent = new Intent(AppContext.getContext(), BNSettingActivity.class);
                        // The intent is built on the application context, and Android needs
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
                        // an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TaskManagerFactory.getTaskManager().
                                navigateToTask(AppContext.getContext(), intent);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }

                } else {
                    // The listener moves every callback onto the UI thread. Start shows a progress
                    // dialog, success dismisses it and opens settings, and failure shows a toast
                    // and dismisses it.
                    BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {

                        @Override
                        public void engineInitSuccess() {
                            LogUtil.e("SDKHelper", "engineInitSuccess");
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    MProgressDialog.dismiss();
                                    try {
                                        BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "settings",
                                                "nav_set");
                                        Intent intent = new Intent(AppContext.getContext(), BNSettingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        TaskManagerFactory.getTaskManager().
                                                navigateToTask(AppContext.getContext(), intent);
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                    }
                                }
                            });
                        }

                        @Override
                        public void engineInitStart() {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Casts the host to FragmentActivity, so the page must be
                                    // hosted by one.
                                    MProgressDialog.show((FragmentActivity) activity, "", activity.getString(R.string.nav_engine_is_initializing));
                                }
                            });
                        }

                        @Override
                        public void engineInitFail() {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    MToast.show(AppContext.getContext(), R.string.nav_can_not_use);
                                    MProgressDialog.dismiss();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Lays out the car tools in one or two rows. Eye, download and voice always count; violation
     * and traffic radio count only when enabled, so item_count ends between 3 and 5. More than 4
     * splits the tools into two rows of weight 3, with radio and voice moved to the second row.
     * Otherwise one row is used, with weight equal to the count.
     */
    private void initToolsLayout() {
        // When this location check is true, the whole tools block is hidden and no listener is
        // set.
        if (ComponentDispatcher2.getInstance().isSupportedCityLocal(
                LocationManager.getInstance().getCurLocation(null).longitude,
                LocationManager.getInstance().getCurLocation(null).latitude)) {
            getView().findViewById(R.id.car_helper_layout).setVisibility(View.GONE);
            return;
        } else {
            getView().findViewById(R.id.car_helper_layout).setVisibility(View.VISIBLE);
        }


        View navEyeView = null;
        View navViolateView = null;
        View trafficRadioView1 = null;
        View trafficRadioView2 = null;
        View naviVoiceView1 = null;
        View naviVoiceView2 = null;
        View naviDownloadView = null;

        TextView navRemindView1 = null;
        TextView navRemindView2 = null;

        ImageView naviVoiceRedPointImageView1 = null;
        ImageView naviVoiceRedPointImageView2 = null;
        ImageView naviVoiceDivider1 = null;
        ImageView naviVoiceDivider2 = null;

        int item_count = 0;

        navEyeView = getView().findViewById(R.id.icon_nav_eye);
        navEyeView.setOnClickListener(eyeClickListener);
        item_count++;

        navViolateView = getView().findViewById(R.id.layout_nav_violate);
        ImageView dividerNavViolate = (ImageView) getView().findViewById(R.id.divider_nav_violate);
        navViolateView.setOnClickListener(violationClickListener);
        // Violation query needs both the customize flag and the "violate" switch.
        boolean enableViolation = CustomizeFlags.isViolationEnabled(getActivity());
        if (enableViolation && SwitchConfigManager.getInstance()
                .isSwitchOn("violate")) {
            navViolateView.setVisibility(View.VISIBLE);
            dividerNavViolate.setVisibility(View.VISIBLE);
            item_count++;
        } else {
            navViolateView.setVisibility(View.GONE);
            dividerNavViolate.setVisibility(View.GONE);
        }

        naviDownloadView = getView().findViewById(R.id.icon_nav_download);
        naviDownloadView.setOnClickListener(offlineDownloadClickListener);
        item_count++;

        // The reminder items get a listener but are hidden just below, so they never appear from
        // this method.
        navRemindView1 = (TextView) getView().findViewById(R.id.icon_nav_remind1);
        navRemindView2 = (TextView) getView().findViewById(R.id.icon_nav_remind2);
        ImageView view = (ImageView) getView().findViewById(R.id.divider_nav_remind1);


        navRemindView1.setOnClickListener(trafficRemindClickListener);
        navRemindView2.setOnClickListener(trafficRemindClickListener);
        // 实时路况隐藏
        navRemindView1.setVisibility(View.GONE);
        navRemindView2.setVisibility(View.GONE);

        //路况电台状态初始化
        trafficRadioView1 = getView().findViewById(R.id.nav_traffic_radio1);
        trafficRadioView2 = getView().findViewById(R.id.nav_traffic_radio2);
        ImageView dividerNavRadio1 = (ImageView) getView().findViewById(R.id.divider_nav_radio1);
        ImageView dividerNavRadio2 = (ImageView) getView().findViewById(R.id.divider_nav_radio2);

        trafficRadioView1.setOnClickListener(trafficRadioClickListener);
        trafficRadioView2.setOnClickListener(trafficRadioClickListener);

        // Traffic radio needs both the global setting and the customize flag; the result decides
        // both the count and which row's slot is used.
        boolean trafficRadioEnabled = GlobalConfig.getInstance().isTrafficRadioEnabled();
        boolean enableTrafficConfig = CustomizeFlags.isTrafficConfigEnabled(getActivity());
        trafficRadioEnabled = trafficRadioEnabled && enableTrafficConfig;
        if (trafficRadioEnabled) {
            item_count++;
        }

        naviVoiceView1 = getView().findViewById(R.id.nav_voice_setting1_relativelayout);
        naviVoiceView2 = getView().findViewById(R.id.nav_voice_setting2_relativelayout);
        naviVoiceRedPointImageView1 = (ImageView) getView().findViewById(R.id.nav_voice_setting1_redpoint_imageview);
        naviVoiceRedPointImageView2 = (ImageView) getView().findViewById(R.id.nav_voice_setting2_redpoint_imageview);

        naviVoiceDivider1 = (ImageView) getView().findViewById(R.id.divider_nav_voice_setting1_imageview);
        naviVoiceDivider2 = (ImageView) getView().findViewById(R.id.divider_navi_voice2);

        naviVoiceView1.setOnClickListener(voiceSettingClickListener);
        naviVoiceView2.setOnClickListener(voiceSettingClickListener);

        // This increment counts the voice item. Example: violation and radio both on gives
        // 1+1+1+1+1 = 5, so two rows are used.
        item_count++;
        // With 5 items the first voice divider is hidden and the second shown; the two-row branch
        // below then moves voice to its second-row slot.
        if (item_count == 5) {
            naviVoiceDivider1.setVisibility(View.GONE);
            naviVoiceDivider2.setVisibility(View.VISIBLE);
        }
        if (item_count == 6) {
            naviVoiceView1.setVisibility(View.GONE);
            naviVoiceDivider1.setVisibility(View.GONE);
            naviVoiceDivider2.setVisibility(View.GONE);
        }

        LinearLayout toolsLayout;
        LinearLayout toolsLayout2;
        ImageView divider_line2;
        toolsLayout = (LinearLayout) getView().findViewById(R.id.tools_layout);
        toolsLayout2 = (LinearLayout) getView().findViewById(R.id.tools_layout2);
        divider_line2 = (ImageView) getView().findViewById(R.id.tools_divider2);

        // Example with 4 items (violation off, radio on): a single row of weight 4 is used, radio
        // shows in slot 1, and the second row and its divider are hidden.
        if (item_count > 4) {//4为一行显示上限
            //第一行 路况电台位置隐藏
            trafficRadioView1.setVisibility(View.GONE);
            dividerNavRadio1.setVisibility(View.GONE);
            //第二行 路况电台位置
            if (trafficRadioEnabled) {
                trafficRadioView2.setVisibility(View.VISIBLE);
                dividerNavRadio2.setVisibility(View.VISIBLE);
            } else {
                trafficRadioView2.setVisibility(View.GONE);
                dividerNavRadio2.setVisibility(View.GONE);
            }
            // In two-row mode the voice item always sits in its second-row slot, with its divider.
            toolsLayout.setVisibility(View.VISIBLE);
            toolsLayout2.setVisibility(View.VISIBLE);
            divider_line2.setVisibility(View.VISIBLE);
            naviVoiceView1.setVisibility(View.GONE);
            naviVoiceDivider1.setVisibility(View.GONE);
            naviVoiceView2.setVisibility(View.VISIBLE);
            naviVoiceDivider2.setVisibility(View.VISIBLE);

            toolsLayout.setWeightSum(3);
            toolsLayout2.setWeightSum(3);
        } else {
            //第一行 路况电台位置
            if (trafficRadioEnabled) {
                trafficRadioView1.setVisibility(View.VISIBLE);
                dividerNavRadio1.setVisibility(View.VISIBLE);
            } else {
                trafficRadioView1.setVisibility(View.GONE);
                dividerNavRadio1.setVisibility(View.GONE);
            }
            trafficRadioView2.setVisibility(View.GONE);
            dividerNavRadio2.setVisibility(View.GONE);
            toolsLayout.setVisibility(View.VISIBLE);
            toolsLayout2.setVisibility(View.GONE);
            divider_line2.setVisibility(View.GONE);

            // Both rows get the same weight; the second row is hidden in this branch anyway.
            toolsLayout.setWeightSum(item_count);
            toolsLayout2.setWeightSum(item_count);
        }


        // 语音助手显示规则：item#1 item#2
        if (naviVoiceView1.getVisibility() == View.VISIBLE) {
            // Reached only when voice slot 1 ended up visible; its divider is shown and slot 2
            // hidden, so voice appears exactly once.
            naviVoiceDivider1.setVisibility(View.VISIBLE);
            naviVoiceView2.setVisibility(View.GONE);
            naviVoiceDivider2.setVisibility(View.GONE);
        }

        //语音助手图标(红点)处理
        if (CommonSettingManager.getInstance().isVoiceRedPointShown()) {
            // The red dot follows whichever voice slot is visible, and both dots are hidden when
            // the setting is off.
            if (naviVoiceView1.getVisibility() == View.VISIBLE)
                naviVoiceRedPointImageView1.setVisibility(View.VISIBLE);
            else
                naviVoiceRedPointImageView1.setVisibility(View.GONE);
            if (naviVoiceView2.getVisibility() == View.VISIBLE)
                naviVoiceRedPointImageView2.setVisibility(View.VISIBLE);
            else
                naviVoiceRedPointImageView2.setVisibility(View.GONE);
        } else {
            naviVoiceRedPointImageView1.setVisibility(View.GONE);
            naviVoiceRedPointImageView2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds both shortcuts. A missing address shows a "click to set" label and hides the traffic
     * row; a set address binds its time and traffic views and is added to keywordParams for one
     * traffic search. ValueHolder events of kinds 0 and 1 run this again.
     */
    private void initHomeAndWork() {
        List<Map<String, Object>> keywordParams = new ArrayList<>();
        defaultTextColor = AppContext.getContext().getResources().getColor(R.color.defaultText) + "";
        hintTextColor = AppContext.getContext().getResources().getColor(R.color.common_text_color_hint) + "";
        homeText = (TextView) getView().findViewById(R.id.itemtext_home);
        homeLayout = getView().findViewById(R.id.item_home_multicolor_layout);
        homeNearbyText = (TextView) getView().findViewById(R.id.itemtext_homeinvicinity);

        HashMap<String, Object> homeData = GeoUtils.getHomeData();
        if (null == homeData) {
            try {
                // If HTML colouring throws, the same text is set without colour.
                homeText.setText(Html.fromHtml(GeoUtils.colorText(defaultTextColor, "回家  ") + GeoUtils.colorText(hintTextColor, "(点击设置)")));
            } catch (Exception e) {
                homeText.setText("回家 (点击设置)");
            }
            homeLayout.setVisibility(View.GONE);
        } else {
            homeTime = (TextView) getView().findViewById(R.id.item_home_time);
            homeTrafficView = (TrafficMulticolorView) getView().findViewById(R.id.item_home_multicolor);
            refreshHomeText();
            // The "home" label set here is the label refreshTrafficInfo matches in the results.
            keywordParams.add(
                    RouteUtil.buildKeywordParam("home", homeData));
        }

        getView().findViewById(R.id.input_layout_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".home");

                // Address data is read again at click time, so an address set after the page was
                // built is used without a rebuild.
                HashMap<String, Object> homeData = GeoUtils.getHomeData();
                if (null == homeData) {
                    TaskManagerFactory.getTaskManager().
                            navigateTo(getActivity(), ShortcutSettingPage.class.getName());
                } else {
                    Point myLocation = GeoUtils.getMyLocation();
                    Point endPoint = routeModel.getItemPoint(homeData);
                    // The endpoint is saved under the address text before the driving route from
                    // the current location is requested.
                    GeoUtils.saveEndpoint(routeModel.getItemText(homeData), "", "", "", "");

                    RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, routeModel.getItemText(homeData), 
                            null, null, SEARCH_ROUTE_TYPE_DRIVING);
                }
            }
        });

        workText = (TextView) getView().findViewById(R.id.itemtext_work);
        workLayout = getView().findViewById(R.id.item_work_multicolor_layout);
        companyNearbyText = (TextView) getView().findViewById(R.id.itemtext_workinvicinity);

        HashMap<String, Object> companyData = GeoUtils.getCompanyData();
        if (null == companyData) {
            try {
                workText.setText(Html.fromHtml(GeoUtils.colorText(defaultTextColor, "去公司  ") + GeoUtils.colorText(hintTextColor, "(点击设置)")));
            } catch (Exception e) {
                workText.setText("去公司 (点击设置)");
            }

            workLayout.setVisibility(View.GONE);
        } else {
            companyTime = (TextView) getView().findViewById(R.id.item_work_time);
            companyTrafficView = (TrafficMulticolorView) getView().findViewById(R.id.item_work_multicolor);
            refreshCompanyText();
            keywordParams.add(
                    RouteUtil.buildKeywordParam("company", companyData));
        }

        getView().findViewById(R.id.input_layout_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".company");

                HashMap<String, Object> companyData = GeoUtils.getCompanyData();
                if (null == companyData) {
                    TaskManagerFactory.getTaskManager().
                            navigateTo(getActivity(), ShortcutSettingPage.class.getName());
                } else {
                    Point myLocation = GeoUtils.getMyLocation();
                    Point endPoint = routeModel.getItemPoint(companyData);
                    GeoUtils.saveEndpoint(routeModel.getItemText(companyData), "", "", "", "");

                    RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, routeModel.getItemText(companyData), 
                            null, null, SEARCH_ROUTE_TYPE_DRIVING);
                }
            }
        });

        // Edit buttons for both shortcuts are always hidden.
        getView().findViewById(R.id.route_home_edit).setVisibility(View.GONE);
        getView().findViewById(R.id.route_company_edit).setVisibility(View.GONE);

        // A fresh entry searches whenever an address is set. On back navigation it searches only
        // if a set address still has no traffic; for example, a newly set company with
        // companyTraffic null triggers a search, and otherwise the cached Mrtl is redrawn.
        if (!isNavigateBack()) {
            if (!keywordParams.isEmpty()) {
                searchRoutes(keywordParams);
            }
        } else {
            boolean isSearch = false;
            if (null != GeoUtils.getHomeData() && null == homeTraffic) {
                isSearch = true;
            }
            if (null != GeoUtils.getCompanyData() && null == companyTraffic) {
                isSearch = true;
            }
            if (isSearch) {
                if (!keywordParams.isEmpty()) {
                    searchRoutes(keywordParams);
                }
            } else {
                refreshTrafficInfo();
            }
        }
    }

    /**
     * Without a network nothing is sent, and the shortcuts keep their address-only text.
     */
    private void searchRoutes(List<Map<String, Object>> keywordParams) {
        if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            TrafficSearchParams trafficSearchParams = new TrafficSearchParams(keywordParams);
            SearchManager2.getInstance().search(trafficSearchParams, searchCallback);
        }
    }

    private TextView topTitle;

    /**
     * The destination box opens the search input in end-point mode, but only while the page still
     * has an activity and is added.
     */
    private void initEndpointImport() {
        View importView = getView().findViewById(R.id.endpoint_import);
        importView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".desInput");
                if (getActivity() != null && isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("handle_type", "navi_end");
                    bundle.putInt("input_start_end", 1);
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteSearchInputPage.class.getName(), bundle);
                }
            }
        });

        // 导航搜索语音入口
        View voiceView = getView().findViewById(R.id.iv_searchbox_nav_voice);
        // When voice is disabled by the customize flag the button is hidden and gets no listener.
        if (!CustomizeFlags.isVoiceEnabled(getActivity())) {
            voiceView.setVisibility(View.GONE);
        } else {
            voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().
                            addLog(getPageLogTag() + ".voiceButton");
                    String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE"};
                    // Request code 2 ties this check to the first case in
                    // onRequestPermissionsResult, which starts the voice search once access is
                    // granted.
                    if (PermissionHelper.checkPermissions(getActivity(), permissions, 2)) {
                        initVoiceSearch();
                    }
                }
            });
        }
    }

    /**
     * Stores the dispatch result, so a dispatch that returns false can be tried again, while a
     * successful one blocks repeats until onResume.
     */
    private void initVoiceSearch() {
        if (!fromNaviSearch) {
            fromNaviSearch = VoiceDispatcher.dispatchVoiceCommand("voice_navi", "from_navi_search");
        }
    }

    /**
     * Codes 2 and 40 match the voice-search and voice-assistant permission checks. A request
     * counts as granted only if the result array is non-empty and every entry is
     * PERMISSION_GRANTED, so an empty array (an interrupted request) shows the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                boolean voiceSearchGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    // Check if request is granted or not
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        voiceSearchGranted = false;
                    }
                }
                if (voiceSearchGranted) {
                    initVoiceSearch();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
                }
                break;
            case 40:
                boolean assistantGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    // Check if request is granted or not
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        assistantGranted = false;
                    }
                }
                if (assistantGranted) {
                    startVoiceAssistant();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "没有相关权限，请打开后重试");
                }
                break;

        }
    }

    private LinearLayout weatherLayout;
    private TextView cityText;
    private UserCenterImageView weatherIcon;
    private TextView weatherTemp;

    private void initWeatherView() {

        View view = getView();
        if (view != null) {
            weatherLayout = (LinearLayout) view.findViewById(R.id.layout_weather);
            // The weather layout starts hidden; this method only binds its city, icon and
            // temperature views to fields.
            weatherLayout.setVisibility(View.GONE);
            cityText = (TextView) view.findViewById(R.id.tv_city);
            weatherIcon = (UserCenterImageView) view.findViewById(R.id.iv_weather);
            weatherTemp = (TextView) view.findViewById(R.id.tv_temp);
        }

    }

    private LinearLayout limitLayout;
    private TextView limitTitle;
    private RouteRoundCornerTextView limitText;

    /**
     * The limit views start hidden and show today's restricted tail numbers once they arrive.
     */
    private void initLimitView() {

        View view = getView();
        if (view != null) {
            limitLayout = (LinearLayout) view.findViewById(R.id.layout_limit);
            limitLayout.setVisibility(View.GONE);
            limitText = (RouteRoundCornerTextView) view.findViewById(R.id.tv_limit);

            limitTitle = (TextView) view.findViewById(R.id.tv_limit_title);
            // The callback can arrive after the view is gone, hence the getView() check; the
            // banner appears only when isLimit is true, and errors leave it hidden.
            LimitManager.getInstance().fetchLimit(new LimitCallback() {
                @Override
                public void onLimit(LimitInfo limitInfo) {
                    if (limitInfo.isLimit && getView() != null) {
                        limitText.setText(limitInfo.numbers);
                        limitLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    private View.OnClickListener violationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ControlLogStatistics.getInstance()
                    .addLog(getPageLogTag() + ".illegalQuery");
            // 导航界面,违章查询不再显示小红点
            CommonSettingManager.getInstance().setViolationNew(false);
            // Builds a "violation" component request with the target parameter and
            // violation_push_click "0"; a dispatch failure is only logged.
            ComRequest comRequest = new DefaultComRequestFactory().newComRequest("violation", "DISPATCH");
            ComBaseParams param = new ComBaseParams();
            param.setTargetParameter("violation");
            param.putBaseParameter("violation_push_click", "0");
            comRequest.setParams(param);
            try {
                ComponentManager.getComponentManager().dispatch(comRequest);
            } catch (ComException e) {
                Logger.error(RouteNavigationEntrancePage.class.getSimpleName(), "exception", e);
            }
        }
    };

    private View.OnClickListener trafficRadioClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The new-item flag is cleared before dispatch, with "navi_page" given as the source.
            CommonSettingManager.getInstance().setTrafficRadioNew(false);
            ComponentDispatcher2.getInstance().dispatchTrafficRadio("navi_page");
        }
    };

    private View.OnClickListener offlineDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The new flag is cleared and the log written before the engine check, so both happen
            // even when the download page cannot open.
            CommonSettingManager.getInstance().setOfflineResourceNew(false);
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".offNaviRes");
            if(!NaviEngineInitializer.getInstance().isInitialized()) {
                MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
                return;
            }
            getActivity();
            // The download page needs external storage; without it only a toast is shown.
            if (StorageSettings.getInstance().isExternalStorageEnabled()) {
                BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "download",
                        "nav_download");

                BaiduNaviManager.getInstance().launchDownloadActivity(getActivity(), null);
            } else {
                MToast.show(AppContext.getContext(), "未检测到SD卡,无法使用离线导航资源");
            }
        }
    };

    private View.OnClickListener trafficRemindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ControlLogStatistics.getInstance().
                    addLog(getPageLogTag() + ".trafficRemind");
            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(), RouteTrafficRemindPage.class.getName());
        }
    };

    private View.OnClickListener eyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".eDog");
            // Uses the same start-the-engine-first pattern as the settings button, ending in
            // launchCruiser instead of the settings activity.
            final Activity activity = getActivity();
            if (BaiduNaviManager.sIsBaseEngineInitialized == true) {
                BaiduNaviManager.getInstance().launchCruiser(getActivity(), Boolean.valueOf(true));
            } else {
                BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {

                    @Override
                    public void engineInitSuccess() {
                        LogUtil.e("SDKHelper", "engineInitSuccess");
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MProgressDialog.dismiss();
                                BaiduNaviManager.getInstance().launchCruiser(activity, Boolean.valueOf(true));
                            }
                        });
                    }

                    @Override
                    public void engineInitStart() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MProgressDialog.show((FragmentActivity) activity, "", activity.getString(R.string.nav_engine_is_initializing));
                            }
                        });
                    }

                    @Override
                    public void engineInitFail() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MToast.show(AppContext.getContext(), R.string.nav_can_not_use);
                                MProgressDialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
    };

    private View.OnClickListener voiceSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the new flag first, then checks the permissions under request code 40; the
            // assistant starts here only if the check passes, and otherwise after the permission
            // result.
            CommonSettingManager.getInstance().setVoiceAssistantNew(false);
            String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (PermissionHelper.checkPermissions(getActivity(), permissions, 40)) {
                startVoiceAssistant();
            }
        }
    };

    @Override
    public String getPageLogTag() {
        // Prefix for every log tag this page writes, such as "NewNaviPG.home".
        return "NewNaviPG";
    }

    @Override
    public void onPause() {
        super.onPause();

        // A progress dialog from a nearby or open-map search is closed when the page pauses.
        MProgressDialog.dismiss();
        // Mirrors onResume; the controller is detached from the page while it is paused.
        if (routeModel != null) {
            routeModel.unRegisterView(this);
            routeModel.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (routeModel != null) {
            routeModel.registerView(this);
            routeModel.register();
        }
        // Resetting the flag lets the voice search be dispatched again each time the page returns.
        fromNaviSearch = false;
        // Registers for EventBus so onEventMainThread receives ValueHolder events.
        EventBus.getDefault().register(this);
        BaiduNaviManager.getInstance().statNaviIntentTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both traffic fields and the controller's Mrtl makes the next build's
        // back-navigation check see missing traffic and search again.
        homeTraffic = null;
        companyTraffic = null;
        routeModel.setMrtl((Mrtl) null);
    }
    
    /**
     * 刷新路况显示界面
     */
    private void refreshTrafficInfo() {
        // For each content whose code is 0 and whose label is set, the route's distance and
        // duration are read. Home and company then show one of three states: at the destination
        // (nearby hint, no traffic row), invalid distance (address text only), or a normal trip
        // with time and traffic bar. A non-zero code shows the address text only.
        if (routeModel != null) {
            Mrtl mrtl = routeModel.getMrtl();
            if (mrtl != null) {
                for (Mrtl.Content contents : mrtl.getContentList()) {
                    if (contents != null) {
                        if (contents.getRetCode() == 0) {
                            if (!TextUtils.isEmpty(contents.getLabel())) {
                                Mrtl.Content.Route route = contents.getRoute();
                                int distance = 0;
                                int duration = 0;
                                String durationText = "";
                                // Without a route the distance stays 0 and the duration text stays
                                // empty.
                                if (route != null) {
                                    distance = route.getDistance();
                                    duration = route.getDuration();
                                    // The duration goes through StringFormatUtils.formatTimeString
                                    // behind the "全程约：" prefix.
                                    durationText = "全程约：" + StringFormatUtils.formatTimeString(duration);
                                }

                                if (contents.getLabel().equals("home")) {
                                    homeTraffic = contents.getTraffic();
                                    
                                    // At home the label becomes "家"; the company branch below
                                    // keeps "去公司" in the same state.
                                    if (RouteUtil.isAtDestination(distance)) {
                                        homeText.setText("家");
                                        homeNearbyText.setVisibility(View.VISIBLE);
                                        homeLayout.setVisibility(View.GONE);
                                    } else if (RouteUtil.isInvalidDistance(distance)) {
                                        // Falls back to the address text, which also hides the
                                        // traffic row and the nearby hint.
                                        refreshHomeText();
                                    } else {
                                        homeText.setText("回家");
                                        homeNearbyText.setVisibility(View.GONE);
                                        homeLayout.setVisibility(View.VISIBLE);
                                        if (homeTime != null) {
                                            homeTime.setText(durationText);
                                        }
                                        if (homeTrafficView != null) {
                                            homeTrafficView.updateTraffic(distance, homeTraffic);
                                        }
                                    }
                                    

                                } else if (contents.getLabel().equals("company")) {
                                    companyTraffic = contents.getTraffic();
                                    // Same three-way choice as home, using the company views and
                                    // the fields bound in initHomeAndWork.
                                    if (RouteUtil.isAtDestination(distance)) {
                                        workText.setText("去公司");
                                        companyNearbyText.setVisibility(View.VISIBLE);
                                        workLayout.setVisibility(View.GONE);
                                    } else if (RouteUtil.isInvalidDistance(distance)) {
                                        refreshCompanyText();
                                    } else {
                                        workText.setText("去公司");
                                        companyNearbyText.setVisibility(View.GONE);
                                        workLayout.setVisibility(View.VISIBLE);
                                        if (companyTime != null) {
                                            companyTime.setText(durationText);
                                        }
                                        if (companyTrafficView != null) {
                                            companyTrafficView.updateTraffic(distance, companyTraffic);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A failed entry for a known label shows the address text; other
                            // labels are ignored.
                            if (!TextUtils.isEmpty(contents.getLabel())) {
                                if (contents.getLabel().equals("home")) {
                                    refreshHomeText();
                                } else if (contents.getLabel().equals("company")) {
                                    refreshCompanyText();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the nearby hint and the traffic row, then shows "回家" followed by the address text in
     * the hint colour; it does nothing when no home is set.
     */
    private void refreshHomeText() {
        HashMap<String, Object> homeData = GeoUtils.getHomeData();
        if (null != homeData) {
            homeNearbyText.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            try {
                homeText.setText(Html.fromHtml(GeoUtils.colorText(defaultTextColor, "回家   ") + GeoUtils.colorText(hintTextColor, routeModel.getItemText(homeData))));
            } catch (Exception e) {
                homeText.setText("回家   " + routeModel.getItemText(homeData));
            }
        }
    }

    /**
     * Company version of refreshHomeText, showing "去公司" followed by the address text.
     */
    private void refreshCompanyText() {
        HashMap<String, Object> companyData = GeoUtils.getCompanyData();
        if (null != companyData) {
            companyNearbyText.setVisibility(View.GONE);
            workLayout.setVisibility(View.GONE);
            try {
                workText.setText(Html.fromHtml(GeoUtils.colorText(defaultTextColor, "去公司   ") + GeoUtils.colorText(hintTextColor, routeModel.getItemText(companyData))));
            } catch (Exception e) {
                workText.setText("去公司   " + routeModel.getItemText(companyData));
            }
        }
    }

    /**
     * Runs on message 18 and requests a route from the current location to the saved car's point,
     * with its name and uid, using routeType.
     */
    private void searchCarRoute() {
        Cars cars = RouteUtil.getSavedCars();
        Point myLocation = GeoUtils.getMyLocation();
        Point endPoint = new Point(RouteUtil.getCarPoint(cars).getIntX(),
                RouteUtil.getCarPoint(cars).getIntY());
        RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, RouteUtil.getCarName(cars), 
                RouteUtil.getCarUid(cars), null, routeType);
    }

    /**
     * Error results are ignored, so the shortcuts keep what they showed. A normal result is handed
     * to handleMrtlResult with type 20, and only on success is the new Mrtl copied into routeModel
     * and drawn.
     */
    SearchResponseHandler searchCallback = new SearchResponseHandler() {

        @Override
        public void onSearchResponse(SearchResult result) {

            if (result instanceof RouteResultError) {
            } else if (result instanceof RouteResultNormal) {
                boolean ret = RouteSearchManager.getInstance().handleMrtlResult(20, (RouteResultNormal) result);
                if (ret) {
                    routeModel.setMrtl(RouteSearchManager.getInstance().mrtl);
                    refreshTrafficInfo();
                }
            }
        }

    };

    /**
     * data must be an Integer: any other type fails the cast and null fails the unboxing in the
     * switch. Only 20 causes a redraw.
     */
    @Override
    public void update(Observable observable, Object data) {
        Integer resultType = (Integer) data;
        switch (resultType) {
            case 20:
                refreshTrafficInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on message 3 and reads the manager's stored address list; null shows a "no result"
     * toast.
     */
    private void showSearchResult() {
        AddrListResult result = RouteSearchManager.getInstance().addrListResult;
        if (result == null) {
            MToast.show(getActivity(), "未搜索到结果");
        } else {
            showAddrResult(result);
        }
    }

    /**
     * A city list takes precedence over an end-point list, and when both are empty a "destination
     * not found" toast is shown.
     */
    private void showAddrResult(AddrListResult result) {
        if (result != null) {
            if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                showCityList(NODE_END, result);
            } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                showEndPointList(NODE_END, result);
            } else {
                MToast.show(getActivity(), "未找到该终点");
            }
        }
    }

    /**
     * Shows the candidate end points in a dialog and starts driving navigation to the tapped one.
     * It returns silently if the result is null or the page has no activity.
     */
    private void showEndPointList(final int nodetype, final AddrListResult result) {
        if (result == null || getActivity() == null) {
            return;
        }
        ListView list = (ListView) View.inflate(getActivity(), R.layout.navsearch_list_poi, null);
        ArrayList<HashMap<String, Object>> listItem = GeoUtils.buildEndPointItems(result);
        SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(), listItem,//数据源
                R.layout.list_items,//ListItem的XML实现
                new String[]{"ItemTitle", "ItemText"},
                new int[]{R.id.ItemTitle, R.id.ItemText});
        list.setAdapter(listItemAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // SimpleAdapter uses the position as the item id, so arg3 indexes mEndPoints in
                // the same order buildEndPointItems produced.
                int i = (int) arg3;
                AddrListResult.Points endNode = result.mEndPoints.get(i);
                Point myLocation = GeoUtils.getMyLocation();

                Point endPoint = endNode.pt;

                // The destination name is the fixed map-location string resource, with the chosen
                // point's uid.
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, AppContext.getContext().
                                getResources().getString(R.string.nav_text_maplocation), endNode.uid, null,
                        SEARCH_ROUTE_TYPE_DRIVING);

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

            }
        });

        // Every caller in this page passes NODE_END, so the title asks for the destination.
        dialog = new BMAlertDialog.Builder(getActivity())
                .setTitle(nodetype == NODE_START ? "您要找的起点是:" : "您要找的终点是:")
                .setView(list).create();
        dialog.show();
    }

    private void showCityList(int nodetype, AddrListResult result) {
        if (result != null) {
            showCityDialog(nodetype, result);
        }
    }

    private static final int NODE_START = 0;

    private static final int NODE_END = 1;

    /**
     * Explains that the keyword was not found in the current city and lists other cities; tapping
     * one dismisses the dialog and searches the same keyword in that city.
     */
    private void showCityDialog(final int nodetype, final AddrListResult result) {
        if (result == null || getActivity() == null) {
            return;
        }
        View layoutview = View.inflate(getActivity(), R.layout.navsearch_list_city, null);
        ListView list = (ListView) layoutview.findViewById(R.id.ListView_nav_search_list_city);
        TextView head = (TextView) layoutview
                .findViewById(R.id.TextView_nav_search_list_city_noteHead);
        String strTips = "在  "
                + "<font color=\"#000000\">当前城市</font>"
                + " 未找到该 "
                + "<font color=\"#000000\">"
                + (nodetype == NODE_START ? "起点" : "终点") + "</font>。";
        // If HTML parsing throws, the same message is set as plain text without colour.
        try {
            head.setText(Html.fromHtml(strTips));
        } catch (Exception e) {
            strTips = "在当前城市未找到该" + (nodetype == NODE_START ? "起点" : "终点");
            head.setText(strTips);
        }
        TextView body = (TextView) layoutview
                .findViewById(R.id.TextView_nav_search_list_city_notebody);
        body.setText("选择在其它城市的搜索结果：");
        ArrayList<HashMap<String, Object>> listItem = GeoUtils.buildCityItems(nodetype, result);

        SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(), listItem,//数据源
                R.layout.alertdialog_simple_list_item,//ListItem的XML实现
                new String[]{"ItemTitle"},
                new int[]{R.id.text_content});
        list.setAdapter(listItemAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int i = (int) arg3;
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Point myLocation = GeoUtils.getMyLocation();
                // The chosen city code is converted to a string with "" + code; the destination is
                // given by keyword only, with no point.
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, null, result.mEnKeyWord, null, "" + result.mEndCitys.get(i).code,
                        SEARCH_ROUTE_TYPE_DRIVING);

            }
        });

        dialog = new BMAlertDialog.Builder(getActivity())
                .setTitle(nodetype == NODE_START ? "您要找的起点是:" : "您要找的终点是:")
                .setView(layoutview).create();
        dialog.show();
    }

    /**
     * Message code that PageMessageHandler maps to searchCarRoute.
     */
    private static final int SEARCH_RESULT_TYPE_BACK = 18;

    /**
     * 打开导航语音助手
     */
    private void startVoiceAssistant() {
        // Until the engine initializer reports ready only a toast is shown; after that the request
        // goes to ttsAction with action "voicemain" and entry "navi".
        if (!NaviEngineInitializer.getInstance().isInitialized()) {
            MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("action", "voicemain");
            bundle.putString("entry", "navi");
            BaiduNaviManager.getInstance().ttsAction(bundle);
        }
    }


    /**
     * A static class, so it holds no implicit page reference. Messages that arrive after the page
     * is collected are dropped. Code 18 routes to the car, 3 shows the address candidates, and 101
     * shows nearby results.
     */
    static class PageMessageHandler extends Handler {

        WeakReference<RouteNavigationEntrancePage> pageRef;

        PageMessageHandler(RouteNavigationEntrancePage page) {
            pageRef = new WeakReference<RouteNavigationEntrancePage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            RouteNavigationEntrancePage thisPage = pageRef.get();
            if (thisPage != null) {
                switch (msg.what) {
                    case SEARCH_RESULT_TYPE_BACK:
                        thisPage.searchCarRoute();
                        break;

                    case 3: {
                        thisPage.showSearchResult();
                        break;
                    }
                    case 101: {
                        thisPage.nearbyPanel.handleSearchResult();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Both kinds 0 and 1 rebuild the home and work shortcuts, which re-reads the addresses and may
     * start a new traffic search; other kinds are ignored.
     */
    private void onEventMainThread(ValueHolder userCenterEvent) {
        switch (userCenterEvent.kind) {
            case 0:
                initHomeAndWork();
                break;
            case 1:
                initHomeAndWork();
                break;
            default:
                break;
        }
    }
}
