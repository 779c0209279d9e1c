/*
 * Drives the map side of a POI detail screen: it owns one PoiStateHolder, fills it from a launch
 * Bundle, reacts to search results, draws or clears the POI overlays and markers, moves the map
 * camera, and builds the Bundles used to open detail, list and child pages. Search requests go out
 * through SearchManager, and results come back through update(), which SearchModel calls as an
 * Observer. update() reads the cached result from SearchResolver, writes it into the shared state
 * and calls notifyChange with a code that the listening page acts on. setActivity must be called
 * before any method that shows a toast, reads resources or navigates, since those use the stored
 * activity.
 */
package com.baidu.baidumaps.poi.controller;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.beans.MapStatusEvent;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.poi.util.BusVehicleTypes;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.baidumaps.poi.model.PoiResultModel;
import com.baidu.baidumaps.poi.page.BusStationChildDetailPage;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiNormalDetailPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.poi.page.SubwayStationDetailPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.beans.map.FloorPoiResultEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.GeneralPOISearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiChildItemOverlay;
import com.baidu.platform.comapi.map.PoiChildPointOverlay;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.PoiIconOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Registered as an Observer of SearchModel through BaseController, so update() runs on search
 * completion, while pages call the public refresh, build and navigate methods directly.
 */
public class PoiDetailMapController extends BaseController {

    /**
     * Log tag for the exception caught while reading zoom and indoor floor before a reverse
     * geocode request.
     */
    private static String TAG = "PoiDetailMapController";

    /**
     * Single mutable state object shared by every method here and handed out by getState(), so
     * pages that read or write it see the same values this controller uses to pick overlays,
     * bundles and requests.
     */
    private PoiStateHolder poiState;
    /**
     * Stays null until setActivity is called; toasts, marker drawables, orientation checks and
     * page navigation all dereference it.
     */
    private FragmentActivity activity = null;

    private boolean isFromBaidu = false;
    /**
     * Public flag read only by clearOverlays: when it is true and the state is not from a search,
     * the map style mode is left as it is instead of being reset to 1.
     */
    public boolean changeMode = false;

    /**
     * Cancels whatever search is in flight and closes the shared progress dialog when the user
     * dismisses that dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
            MProgressDialog.dismiss();
        }
    };

    /**
     * Starts with an empty state; initFromBundle is expected to fill it before any overlay, search
     * or bundle method reads poiInfo.
     */
    public PoiDetailMapController() {
        poiState = new PoiStateHolder();
    }

    public boolean isFromBaidu() {
        return isFromBaidu;
    }

    public void setFromBaidu(boolean isFromBaidu) {
        this.isFromBaidu = isFromBaidu;
    }

    public void setActivity(FragmentActivity context) {
        this.activity = context;
    }

    public PoiStateHolder getState() {
        return poiState;
    }

    /**
     * Order matters: the state must be filled first because prepareLoadingPlace reads
     * needReverseGeo and poiInfo. The two flags below are only overwritten when their key is
     * present, so a bundle without them keeps the previous values, which start as false.
     */
    public void initFromBundle(Bundle bundle) {
        BusVehicleTypes.fillFromBundle(bundle, poiState);
        prepareLoadingPlace();
        if (bundle.containsKey("is_from_baidu")) {
            isFromBaidu = bundle.getBoolean("is_from_baidu");
        }
        if (bundle.containsKey("changeMode")) {
            changeMode = bundle.getBoolean("changeMode");
        }
    }

    /**
     * Posts the floor switch only when poiInfo exists and both floorId and buildingId are
     * non-empty; otherwise nothing is sent and the indoor view keeps its current floor.
     */
    public void postCurFloorEvent() {
        if (poiState.poiInfo != null && !TextUtils.isEmpty(poiState.poiInfo.floorId)
                && !TextUtils.isEmpty(poiState.poiInfo.buildingId)) {
            EventBus.getDefault().post(new SetCurFloorToViewEvent(poiState.poiInfo.floorId,
                    poiState.poiInfo.buildingId));
        }
    }

    /**
     * Picks the selected entry from the child list when a child POI is focused, or else from the
     * filtered main list of getPoiContents, with bounds checks so an out-of-range index simply
     * does nothing. Only entries whose view type is 3 or 4 start a route search.
     */
    public void handleContentClick() {
        List<PoiResult.Contents> data = null;
        PoiResult.Contents contents = null;
        if (getState().isChildPoi) {
            data = getChildContents();
            if (data != null && data.size() > getState().childIndex) {
                contents = data.get(getState().childIndex);
            }
        } else {
            data = getPoiContents();
            if (data != null && data.size() > getState().poiIndex) {
                contents = data.get(getState().poiIndex);
            }
        }
        if (contents != null) {
            int viewType = contents.getViewType();
            if (viewType == 3 || viewType == 4) {
                startRouteSearch();
            }
        }
    }

    /**
     * Writes placeholder name and address text into poiInfo so the page has something to show,
     * then fires the reverse geocode; update case 11 or applyAddrResult later replace these texts
     * with the real address.
     */
    private void prepareLoadingPlace() {
        if (poiState.needReverseGeo && poiState.poiInfo != null) {
            poiState.poiInfo.name = "地图上的点";
            poiState.poiInfo.addr = "正在获取数据...";
            requestReverseGeocode();
        }
    }

    /**
     * Builds the reverse geocode request: bt is always 2, extf 1 is added only when street view is
     * enabled, and the current zoom level is sent as l. Zoom and indoor floor are read inside a
     * try block, so if the map view is unavailable the exception is logged, floorId stays null, l
     * may be missing, and the request is still sent.
     */
    private void requestReverseGeocode() {
        Bundle bundle = new Bundle();
        bundle.putInt("bt", 2);
        if (StreetScapeManager.getInstance().isStreetScapeEnabled()) {
            bundle.putInt("extf", 1);
        }
        String floorId = null;
        try {
            MapController controller = MapViewFactory.getInstance().getMapView()
                    .getController();
            Point mapPoint = poiState.poiInfo.geo;
            bundle.putInt("l", (int) controller.getZoomLevel());
            // GeoPoint takes the Y coordinate first and X second, matching how Point stores
            // latitude and longitude here; the floor id is only attached when this point lies in
            // the focused indoor building.
            if (controller.isInFocusIndoorBuilding(new GeoPoint(mapPoint.getDoubleY(),
                    mapPoint.getDoubleX()))) {
                floorId = controller.getFocusedBaseIndoorMapInfo().getFloorId();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }
        ReverseGeocodeSearchWrapper wrapper = new ReverseGeocodeSearchWrapper(
                poiState.poiInfo.geo, floorId, bundle);
        SearchManager.getInstance().reverseGeocodeSearch(wrapper);
    }

    /**
     * Returns early when no reverse geocode is wanted or the state already holds a resolved
     * address, since search type 44 is what applyAddrResult sets on success, so repeated calls
     * after a match are no-ops.
     */
    public void tryResolveAddrResult() {
        if (!poiState.needReverseGeo || poiState.searchType == 44) {
            return;
        }
        applyAddrResult();
    }

    /**
     * Uses the cached reverse geocode result of type 11. With nothing cached it issues a new
     * request; with a result for other coordinates it leaves the state untouched; with a match it
     * fills the address fields and sends change code 2. Unlike update case 11, it does not copy
     * floorId, buildingId or cityId.
     */
    private void applyAddrResult() {
        AddrResult addr = (AddrResult) SearchResolver.getInstance()
                .querySearchResult(11, 1);
        if (null == addr) {
            requestReverseGeocode();
        } else {
            // Match is by exact integer X and Y, so a result for a point one unit away counts as
            // belonging to another point and is dropped.
            if (addr.getPoint().getIntX() != poiState.poiInfo.geo.getIntX()
                    || addr.getPoint().getIntY() != poiState.poiInfo.geo
                    .getIntY()) {
                return;
            }
            poiState.addrResult = addr;
            poiState.fromSearch = true;
            poiState.isAddrDetail = true;
            poiState.searchType = 44;
            poiState.poiInfo.type = 9;
            poiState.poiInfo.name = "地图上的点";
            poiState.poiInfo.addr = poiState.addrResult.address;
            poiState.poiInfo.nearby = poiState.addrResult.nearby;
            poiState.pano = poiState.addrResult.pano;
            poiState.indoorPano = poiState.addrResult.indoorPano;
            notifyChange(2);
        }
    }

    /**
     * 跳转到详情页
     *
     * @param fromDetailSearch
     */
    public void navigateToDetailPage(boolean fromDetailSearch) {
        // Records the place name as a statistics argument only when it is non-empty, before the
        // detail-click log is written.
        if (!TextUtils.isEmpty(getState().placeName)) {
            StatisticsManager.getInstance().addArg("cat", getState().placeName);
        }
        StatisticsManager.getInstance().addLog("dfloatr_detail");

        // The base bundle comes from BusVehicleTypes; from_map is always added, and when the
        // caller passes true the cached detail protobuf bytes go along with frompb and search_type
        // 6.
        Bundle bundle = BusVehicleTypes.buildDetailBundle(poiState);
        bundle.putBoolean("from_map", true);
        if (fromDetailSearch) {
            bundle.putBoolean("frompb", true);
            bundle.putInt("search_type", 6);
            bundle.putByteArray("pb_data", poiState.detailPbData);
        }

        // The page type is derived from poiInfo and detailType; types 1, 2, 3 and 30 each open a
        // different page, and any other value opens nothing.
        int pageType = BusVehicleTypes.getPageType(poiState.poiInfo, poiState.detailType);
        switch (pageType) {
            case 1:
                // A recommend flag of exactly "1" opens the place page with the extra isRecommand
                // argument. Otherwise, when a place name exists, ComponentDispatcher2 gets first
                // chance to handle the state, and if it returns true no page is opened here.
                if (!TextUtils.isEmpty(poiState.recommendFlag)
                        && ("1".equals(poiState.recommendFlag))) {
                    TaskManagerFactory.getTaskManager()
                            .navigateTo(activity,
                                    PoiPlaceDetailPage.class.getName(), "isRecommand",
                                    bundle);
                } else if (!TextUtils.isEmpty(getState().placeName)
                        && ComponentDispatcher2.getInstance()
                        .dispatchStateHolder(getState().placeName, getState())) {
                    break;
                } else {
                    TaskManagerFactory.getTaskManager().navigateTo(
                            activity, PoiPlaceDetailPage.class.getName(),
                            bundle);
                }
                break;

            case 2:
                TaskManagerFactory.getTaskManager().navigateTo(activity,
                        PoiNormalDetailPage.class.getName(), bundle);
                break;

            // For search types 21 and 11 the whole POI result is serialized into the bundle so the
            // bus station page can rebuild the list.
            case 3:
                if ((poiState.searchType == 21
                        || poiState.searchType == 11)
                        && bundle != null && poiState.poiResult != null) {
                    bundle.putByteArray("poiresult_pb_data",
                            poiState.poiResult.toByteArray());
                }
                // By Java precedence this reads: isChildPoi alone chooses the child page;
                // otherwise the child page needs poiInfo with an empty stationNum and a search
                // type that is neither 21 nor 11. Every other case opens the full bus station
                // page.
                if (poiState.isChildPoi
                        || (poiState.poiInfo != null && TextUtils
                        .isEmpty(poiState.poiInfo.stationNum))
                        && poiState.searchType != 21
                        && poiState.searchType != 11) {
                    TaskManagerFactory.getTaskManager()
                            .navigateTo(activity,
                                    BusStationChildDetailPage.class.getName(),
                                    bundle);
                } else {

                    TaskManagerFactory.getTaskManager().navigateTo(activity,
                            BusStationDetailPage.class.getName(), bundle);
                }
                break;
            // Page type 30 always opens the subway station page with the same bundle.
            case 30:
                TaskManagerFactory.getTaskManager().navigateTo(activity,
                        SubwayStationDetailPage.class.getName(), bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        int type = (Integer) data;
        if (observable instanceof SearchModel) {
            switch (type) {
                // On error the toast is shown only for failed request types 3, 1, 5 and 6. A
                // pending detail request, requestState 2, is moved to 4 and reported with change
                // code 1 so the page can leave its loading state.
                case 0:
                    int repType = SearchResolver.getInstance().getSearchResultTypeWhenError();
                    int error_code = SearchResolver.getInstance().getSearchResultError();
                    if (repType == 3
                            || repType == 1
                            || repType == 5
                            || repType == 6) {

                        MToast.show(activity,
                                SearchResolver.getInstance().getSearchErrorInfo(error_code));

                        if (getState().requestState == 2) {
                            getState().requestState = 4;
                            notifyChange(1);
                        }
                    }
                    break;
                // Detail results are applied only while a detail request is pending and only when
                // the returned uid equals the current poiInfo uid, so a late answer for an earlier
                // POI is ignored. On success requestState becomes 3 and change code 1 is sent.
                case 6:
                    if (getState().requestState == 2) {
                        PoiDetailInfo obj = (PoiDetailInfo) SearchResolver.getInstance()
                                .querySearchResult(6, 1);

                        // Returning here also skips the MProgressDialog.dismiss call after the
                        // switch.
                        if (null == obj) {
                            return;
                        }

                        if (!TextUtils.isEmpty(obj.uid)
                                && (obj.uid.equals(poiState.poiInfo.uid))) {
                            getState().requestState = 3;
                            BusVehicleTypes.applyDetailInfo(poiState, obj);
                            // Slot 0 of the type 6 result is a key into ResultCache; the cached
                            // Inf message is serialized into detailPbData for a later
                            // navigateToDetailPage(true).
                            String mStrPbData = (String) SearchResolver.getInstance()
                                    .querySearchResult(6, 0);
                            ResultCache.Item item = ResultCache.getInstance().get(mStrPbData);
                            if (item != null) {
                                Inf inf = ((Inf) item.messageLite);
                                poiState.detailPbData = inf.toByteArray();
                            }

                            notifyChange(1);
                        }
                    }
                    break;
                // Result type 10 is passed on to the page as change code 6 with no state change
                // here.
                case 10:
                    notifyChange(6);
                    break;
                // Same coordinate match as applyAddrResult, but this path also copies floor id,
                // building id and city code from the address result into poiInfo before sending
                // change code 2.
                case 11:
                    AddrResult object = (AddrResult) SearchResolver.getInstance()
                            .querySearchResult(11, 1);
                    if (object != null
                            && object.getPoint().getIntX() == poiState.poiInfo.geo.getIntX()
                            && object.getPoint().getIntY() == poiState.poiInfo.geo.getIntY()) {
                        poiState.addrResult = object;
                        poiState.fromSearch = true;
                        poiState.isAddrDetail = true;
                        poiState.searchType = 44;
                        poiState.poiInfo.type = 9;
                        poiState.poiInfo.name = "地图上的点";
                        poiState.poiInfo.floorId = object.floorId;
                        poiState.poiInfo.buildingId = object.buildingId;
                        poiState.poiInfo.cityId = object.addressDetail.cityCode;
                        poiState.poiInfo.addr = poiState.addrResult.address;
                        poiState.poiInfo.nearby = poiState.addrResult.nearby;
                        poiState.pano = poiState.addrResult.pano;
                        poiState.indoorPano = poiState.addrResult.indoorPano;
                        notifyChange(2);
                    }

                    break;
                // Result type 15 is the background search; showBkgOverlay decides whether its data
                // goes onto the overlay.
                case 15:
                    showBkgOverlay();
                    break;
                // Result type 18 is passed on to the page as change code 7.
                case 18:
                    notifyChange(7);
                    break;
                default:
                    break;
            }
            // Runs after every SearchModel result type except the early return in case 6, closing
            // any progress dialog opened for the request.
            MProgressDialog.dismiss();
        }
    }

    // poi点击后判断是否需要请求详情数据
    public boolean shouldRequestPoi() {
        boolean result = false;

        if (poiState.detailType == 3) {
            return result;
        }

        // The same sentinel string is checked in two places: here on the state's placeName, and
        // below on the selected result entry's ext source name.
        if (!TextUtils.isEmpty(poiState.placeName) && poiState.placeName.equals("needRequestPoi")) {
            result = true;
        } else {
            // This branch applies only to a loaded protobuf list of search type 11. If the index
            // is out of range or the sentinel is absent, it falls through to result = true below,
            // so such entries are still requested.
            if (poiState.requestState == 3
                    && poiState.fromPb && poiState.poiResult != null
                    && poiState.searchType == 11) {
                if (poiState.poiResult.getContentsCount() > poiState.poiIndex) {
                    PoiResult.Contents contents = poiState.poiResult.getContents(poiState.poiIndex);
                    if (contents != null && contents.hasExt()
                            && contents.getExt().hasSrcName()) {
                        String srcName = contents.getExt().getSrcName();
                        if (!TextUtils.isEmpty(srcName) && srcName.equals("needRequestPoi")) {
                            return true;
                        }
                    }
                }
            } else if (((poiState.fromSearch || poiState.fromPb)
                    && poiState.poiInfo.type != 2
                    && poiState.poiInfo.type != 1 && poiState.poiInfo.type != 4
                    && poiState.poiInfo.type != 3 && poiState.searchType != 510)
                    || poiState.poiInfo.type == 5 || poiState.poiInfo.type == 10
                    || poiState.poiInfo.type == 9
                    || TextUtils.isEmpty(poiState.poiInfo.uid)
                    || (poiState.detailMode == 1 && poiState.poiInfo.type != 2
                    && poiState.poiInfo.type != 1 && poiState.poiInfo.type != 4
                    && poiState.poiInfo.type != 3)) {
                return result;
            }
            result = true;
        }

        return result;
    }

    /**
     * A null bundle is replaced by a new one. The POI coordinates are added as decimal strings
     * under x and y, and the current name goes along as the geoname.
     */
    public void requestPoiDetail(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("x", Integer.toString(poiState.poiInfo.geo.getIntX()));
        bundle.putString("y", Integer.toString(poiState.poiInfo.geo.getIntY()));
        PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(
                poiState.poiInfo.uid, bundle);
        wrapper.setGeoname(poiState.poiInfo.name);
        SearchManager.getInstance().poiDetailSearch(wrapper);
    }

    /**
     * Shown only for search types 21 and 11 that came from a search, and only when the result
     * passes the city check and its previous and current city codes differ, for example previous
     * code 131 and current code 289 gives a toast naming the current city.
     */
    public void showCityChangeToast() {
        if (poiState.fromSearch && (poiState.searchType == 21
                || poiState.searchType == 11)) {
            PoiResult result = getPoiResult();
            if (result != null && PoiResultModel.getInstance().checkResult(result, PoiResultModel.CHECK_CITY)
                    && result.hasPreviousCity() && result.hasCurrentCity()
                    && result.getPreviousCity().getCode() != result.getCurrentCity().getCode()) {
                MToast.show(activity, "切换到" + result.getCurrentCity().getName());
            }
        }
    }

    /**
     * Takes the result from the search response when fromSearch is set, else from the protobuf
     * state; with neither, the result stays null and showPoiOverlay returns without drawing.
     * Address details skip the POI overlay, and list mode still sends change code 3 for types 11
     * and 21 or 5 for others.
     */
    public void refreshOverlays(String floor) {

        PoiResult result = null;
        if (poiState.fromSearch) {
            result = getPoiResult();
        } else if (poiState.fromPb) {
            result = poiState.poiResult;
        }

        if (!poiState.isAddrDetail) {
            showPoiOverlay(result, floor);
        }
        if (poiState.isPoiList) {
            if (poiState.searchType != 11 && poiState.searchType != 21) {
                notifyChange(5);
            } else {
                notifyChange(3);
            }
        }
    }

    /**
     * Full redraw for the current state: chooses marker or list overlays, draws POI, icon and
     * dynamic-map layers, tells the page which list view to refresh, moves the camera last, and
     * finally publishes the result for the floor widget.
     */
    public void refreshPoiOverlays() {
        PoiResult poiResult = null;

        // By precedence this is true when all four source flags are false, or when the state is
        // not a list. That case shows a single marker, and poiResult stays null, so the overlay
        // and dynamic map calls below return at once.
        if (!poiState.fromSearch && !poiState.fromPb && !poiState.backFromSearch && !poiState.backFromPb
                || !poiState.isPoiList) {
            showMarker();
            clearChildOverlays();
        } else {
            // List mode first removes any route overlays so they do not mix with the POI layers.
            com.baidu.baidumaps.route.util.RouteOverlayManager.getInstance().clearAllOverlays();
            // Here isPoiList is true and at least one source flag is set, so every path through
            // this block ends with poiResult set to getPoiResult().
            if (!poiState.fromSearch && !poiState.backFromSearch) {
                if (poiState.fromPb || poiState.backFromPb) {
                    poiResult = getPoiResult();
                }
            } else {
                poiResult = getPoiResult();
            }

            // The background layer is not redrawn when arriving from a detail page.
            if (!poiState.isFromDetailPage) {
                showBkgOverlay();
            }

            // Search types 11 and 21 replace the single marker with the child overlays of the
            // current poiIndex; any other type shows the marker and hides children.
            if (poiState.searchType != 11 && poiState.searchType != 21) {
                showMarker();
                clearChildOverlays();
            } else {
                clearItemizedOverlay();
                showChildOverlays(poiState.poiIndex);
            }
        }

        // When the map reports indoor floors, overlays are filtered to the floor currently shown
        // in FloorShowLayout; otherwise an empty floor id is passed.
        if (!poiState.isAddrDetail) {
            if (IndoorFloorUitls.hasFloor()) {
                String floorId = FloorShowLayout.getCurrentFloor();
                showPoiOverlay(poiResult, floorId);
            } else {
                showPoiOverlay(poiResult, "");
            }
        }
        showDynamicMapOverlay(poiResult);

        if (poiState.isPoiList) {
            if (poiState.searchType != 11 && poiState.searchType != 21) {
                notifyChange(5);
            } else {
                notifyChange(3);
            }
        }

        // Runs after the overlays are set so the camera fit in moveMapToPoi uses the same result
        // the overlays show.
        moveMapToPoi();

        if (IndoorFloorUitls.hasFloor()) {
            EventBus.getDefault().post(new FloorPoiResultEvent(poiResult));
        }
    }

    /**
     * 清除所有图层
     */
    public void clearOverlays() {
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        PoiOverlay poiOverlay = (PoiOverlay) mMapView.getOverlay(PoiOverlay.class);
        PoiBkgOverlay poiBKgOverlay = (PoiBkgOverlay) mMapView.getOverlay(PoiBkgOverlay.class);
        PoiIconOverlay poiIconOverlay = (PoiIconOverlay) mMapView.getOverlay(PoiIconOverlay.class);
        PoiDynamicMapOverlay poiDynamicMapOverlay = (PoiDynamicMapOverlay) mMapView
                .getOverlay(PoiDynamicMapOverlay.class);
        if (poiOverlay != null) {
            poiOverlay.clear();
            poiOverlay.SetOverlayShow(false);
            poiOverlay.UpdateOverlay();
        }

        if (poiBKgOverlay != null) {
            poiBKgOverlay.clear();
            poiBKgOverlay.SetOverlayShow(false);
            poiBKgOverlay.UpdateOverlay();
        }

        if (poiIconOverlay != null) {
            poiIconOverlay.clear();
            poiIconOverlay.SetOverlayShow(false);
            poiIconOverlay.UpdateOverlay();
        }

        if (poiDynamicMapOverlay != null) {
            poiDynamicMapOverlay.clear();
            poiDynamicMapOverlay.SetOverlayShow(false);
            poiDynamicMapOverlay.UpdateOverlay();
        }

        if (!changeMode || poiState.fromSearch) {
            setStyleMode(1);
        }
        clearChildOverlays();
        clearItemizedOverlay();
    }

    /**
     * Removes all items and hides the shared itemized overlay; showMarker is the way to bring a
     * single marker back.
     */
    public void clearItemizedOverlay() {
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BaiduMapItemizedOverlay.getInstance().hide();
    }

    /**
     * Each child layer is cleared, hidden and redrawn only if the map view has it, so a missing
     * layer is skipped without error.
     */
    public void clearChildOverlays() {
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        PoiChildItemOverlay poiChildItemOverlay = (PoiChildItemOverlay) mMapView
                .getOverlay(PoiChildItemOverlay.class);
        if (poiChildItemOverlay != null) {
            poiChildItemOverlay.clear();
            poiChildItemOverlay.SetOverlayShow(false);
            poiChildItemOverlay.UpdateOverlay();
        }

        PoiChildPointOverlay poiChildPointOverlay = (PoiChildPointOverlay) mMapView
                .getOverlay(PoiChildPointOverlay.class);
        if (poiChildPointOverlay != null) {
            poiChildPointOverlay.clear();
            poiChildPointOverlay.SetOverlayShow(false);
            poiChildPointOverlay.UpdateOverlay();
        }

    }

    /**
     * Builds a new camera status and posts it on the EventBus. Without a result that passes the
     * contents check, the camera centers on the POI at the current zoom. In list mode it fits the
     * result to the screen. Otherwise it uses the stored mapLevel or a street-level zoom. A null
     * geo returns before anything is posted.
     */
    public void moveMapToPoi() {
        if (poiState.poiInfo.geo == null) {
            return;
        }

        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        // GeoPoint takes Y then X, so getLongitude below yields the X coordinate and getLatitude
        // the Y coordinate.
        GeoPoint pt = new GeoPoint(poiState.poiInfo.geo.getIntY(), poiState.poiInfo.geo.getIntX());
        // The current status object is changed in place and then sent in the event, so fields not
        // set here keep their current values.
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        float zoom = st.level;

        // The contents check decides whether there is a list to fit; a result that fails it falls
        // back to centering on the POI.
        if (!PoiResultModel.getInstance().checkResult(getPoiResult(), PoiResultModel.CHECK_CONTENTS)) {
            st.centerPtX = pt.getLongitude();
            st.centerPtY = pt.getLatitude();
        } else {
            // Fitting the whole result applies only to list mode for a search or protobuf result
            // that is not an address detail, not a child focus and not opened from a detail page.
            if (   (poiState.fromSearch || poiState.fromPb) && poiState.isPoiList
                    && !poiState.isAddrDetail && getPoiResult() != null
                    && !poiState.isChildPoi && !poiState.isFromDetailPage) {
                int screenwidth = SysOSAPIv2.getInstance().getScreenWidth();
                int screenheight = SysOSAPIv2.getInstance().getScreenHeight();
                // The usable area excludes 21 dp across and 167 dp down. With a 1920 by 1080
                // landscape screen at density 2, the width becomes 1080 minus 42 = 1038 and the
                // height 1920 minus 334 = 1586; portrait subtracts the same amounts without
                // swapping.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int temp = screenwidth;
                    screenwidth = screenheight - (int) (21 * SysOSAPIv2.getInstance().getDensity());
                    screenheight = temp - (int) (167 * SysOSAPIv2.getInstance().getDensity());
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenwidth = (int) (screenwidth - 21 * SysOSAPIv2.getInstance().getDensity());
                    screenheight = (int) (screenheight - 167 * SysOSAPIv2.getInstance().getDensity());
                }
                // The server-supplied bound is tried first and is used only when its level and
                // both center coordinates are positive; the zoom is then clamped to at most 18.
                SearchUtil.BoundResult boundResult = SearchUtil.getServerBoundLevel(
                        getPoiResult(), poiState.accFlag, screenwidth, screenheight);
                if (boundResult.level > 0 && boundResult.centerX > 0
                        && boundResult.centerY > 0) {
                    zoom = boundResult.level;
                    if (getPoiResult() != null && zoom > 18) {
                        zoom = 18;
                    }
                    st.centerPtX = boundResult.centerX;
                    st.centerPtY = boundResult.centerY;
                } else {
                    // Fallback: a locally computed bound. A zero-size bound, where both corners
                    // are equal such as a single POI, uses zoom 15; otherwise the bound zoom is
                    // capped at 18, and the camera stays centered on the POI rather than on the
                    // bound.
                    MapBound bound = SearchUtil.getPoiResultBound(getPoiResult(),
                            poiState.accFlag);
                    if (bound != null) {
                        if (bound.leftBottomPt.getIntX() == bound.rightTopPt.getIntX()
                                && bound.leftBottomPt.getIntY() == bound.rightTopPt
                                .getIntY()) {
                            zoom = 15;
                        } else {
                            zoom = MapInfoProvider.getMapInfo().getZoomToBound(bound);
                        }
                        if (zoom > 18) {
                            zoom = 18;
                        }
                    }
                    st.centerPtX = pt.getLongitude();
                    st.centerPtY = pt.getLatitude();
                }
            } else if (poiState.mapLevel > 0) {
                zoom = poiState.mapLevel;
                st.centerPtX = pt.getLongitude();
                st.centerPtY = pt.getLatitude();
            } else {
                // Street-level focus or an address result zooms to 18; otherwise the current zoom
                // is kept.
                if (poiState != null && poiState.focusStreetLevel || poiState.isAddr) {
                    zoom = 18;
                }
                st.centerPtX = pt.getLongitude();
                st.centerPtY = pt.getLatitude();
            }
        }

        st.level = zoom;

        /**
         * 将地图显示等级至少放大到16级
         */
        if (poiState.isFromDetailPage) {
            if (st.level < 16) {
                st.level = 16;
            }
        }

        MapStatusEvent event = new MapStatusEvent(st, 300);
        EventBus.getDefault().post(event);
    }


    /**
     * Draws the result onto the POI layer. It does nothing when the result is null or the layer is
     * absent. The result is serialized on every call, the building and floor filter come from
     * FloorShowLayout, and the icon layer is refreshed afterwards.
     */
    private void showPoiOverlay(PoiResult result, String floorId) {
        if (result == null) {
            return;
        }

        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
        if (poiOverlay == null) {
            return;
        }

        poiOverlay.setAccFlag(poiState.accFlag ? 1 : 0);

        if (poiState.searchType == 21 || poiState.searchType == 11
                || poiState.searchType == 510) {
            // A center point is shown only for search types 21, 11 and 510, and only when both
            // stored center coordinates are non-zero; a zero on either axis turns the center flag
            // off.
            if (poiState.centerX != 0 && poiState.centerY != 0) {
                poiOverlay.setCenterFlag(1);
                Point point = new Point(poiState.centerX, poiState.centerY);
                poiOverlay.setCenterPoint(point);
            } else {
                poiOverlay.setCenterFlag(0);
            }

        } else {
            poiOverlay.setCenterFlag(0);
        }

        poiOverlay.setSingPoi(poiState.singlePoi);
        poiOverlay.setSingPoiIndex(poiState.singlePoiIndex);
        poiOverlay.setPbData(result.toByteArray());
        poiOverlay.setCurrentBuilding(FloorShowLayout.getBuildingId(), floorId);
        poiOverlay.SetOverlayShow(true);
        poiOverlay.UpdateOverlay();
        showPoiIconOverlay();
    }

    /**
     * The icon layer is given the PoiResult class name rather than the data itself, plus the
     * accessibility flag, then shown.
     */
    private void showPoiIconOverlay() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // 显示poi编号
        PoiIconOverlay poiIconOverlay = (PoiIconOverlay) mapView
                .getOverlay(PoiIconOverlay.class);
        if (poiIconOverlay != null) {
            poiIconOverlay
                    .setData(com.baidu.entity.pb.PoiResult.class.getCanonicalName());
            poiIconOverlay.setAccFlag(poiState.accFlag);
            poiIconOverlay.SetOverlayShow(true);
            poiIconOverlay.UpdateOverlay();
        }
    }

    /**
     * Skipped when there is no result or the result carries no image extension; otherwise the
     * result and the current poiIndex are handed to the dynamic-map layer.
     */
    public void showDynamicMapOverlay(PoiResult result) {
        if (result == null || !result.hasImgeExt()) {
            return;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        PoiDynamicMapOverlay poiDynamicMapOverlay = (PoiDynamicMapOverlay) mapView
                .getOverlay(PoiDynamicMapOverlay.class);
        if (poiDynamicMapOverlay != null) {
            poiDynamicMapOverlay.setPoiResult(result);
            poiDynamicMapOverlay.setData(com.baidu.entity.pb.PoiResult.class
                    .getCanonicalName());
            poiDynamicMapOverlay.setPoiIndex(poiState.poiIndex);
            poiDynamicMapOverlay.SetOverlayShow(true);
            poiDynamicMapOverlay.UpdateOverlay();
        }

    }

    /**
     * Both child layers get the parent's index and the PoiResult class name as data; the item
     * layer also has special children turned off.
     */
    private void showChildOverlays(int poiIndex) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        PoiChildItemOverlay poiChildItemOverlay = (PoiChildItemOverlay) mapView
                .getOverlay(PoiChildItemOverlay.class);
        if (poiChildItemOverlay != null) {
            poiChildItemOverlay.setPoiIndex(poiIndex);
            poiChildItemOverlay.setData(com.baidu.entity.pb.PoiResult.class
                    .getCanonicalName());
            poiChildItemOverlay.SetOverlayShow(true);
            poiChildItemOverlay.setShowSpecialChild(false);
            poiChildItemOverlay.UpdateOverlay();

        }
        PoiChildPointOverlay poiChildPointOverlay = (PoiChildPointOverlay) mapView
                .getOverlay(PoiChildPointOverlay.class);
        if (poiChildPointOverlay != null) {
            poiChildPointOverlay.setPoiIndex(poiIndex);
            poiChildPointOverlay.setData(com.baidu.entity.pb.PoiResult.class
                    .getCanonicalName());
            poiChildPointOverlay.SetOverlayShow(true);
            poiChildPointOverlay.UpdateOverlay();
        }
    }

    /**
     * Nothing happens unless hasOptionGel allows the background layer. The data is replaced only
     * when both cached type 15 slots exist and the result keyword equals the current search key,
     * but the layer is shown and redrawn either way, keeping whatever data it had before.
     */
    private void showBkgOverlay() {
        if(hasOptionGel()) {
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) mapView
                    .getOverlay(PoiBkgOverlay.class);
            if (poiBkgOverlay != null) {
                String strPoibkgRst = (String) SearchResolver.getInstance()
                        .querySearchResult(15, 0);
                PoiBKGResult poiBKGResult = (PoiBKGResult) SearchResolver.getInstance()
                        .querySearchResult(15, 1);
                if (strPoibkgRst != null && poiBKGResult != null) {
                    if (poiBKGResult.mKeyWord.equals(poiState.searchKey)) {
                        poiBkgOverlay.setData(strPoibkgRst);
                    }
                }
                poiBkgOverlay.SetOverlayShow(true);
                poiBkgOverlay.UpdateOverlay();
            }
        }
    }

    // 显示mark
    private void showMarker() {
        if (poiState.poiInfo.geo != null) {
            GeoPoint pt = new GeoPoint(poiState.poiInfo.geo.getIntY(), poiState.poiInfo.geo.getIntX());
            OverlayItem item = new OverlayItem(pt, "", "");

            if (poiState.isAddr) {
                item.setMarker(activity.getResources().getDrawable(R.drawable.icon_focus_marka));
            }

            BaiduMapItemizedOverlay.getInstance().removeAll();
            BaiduMapItemizedOverlay.getInstance().addItem(item);
            BaiduMapItemizedOverlay.getInstance().show();
        }
    }

    /**
     * True only when the current or back search type is 11, 21 or 510, a result is present, and
     * the result either has no option or its option enables the background layer.
     */
    private boolean hasOptionGel() {
        boolean flag = false;
        if (poiState.searchType == 11
                || poiState.searchType == 21
                || poiState.searchType == 510
                || poiState.backSearchType == 11
                || poiState.backSearchType == 21
                || poiState.backSearchType == 510) {
            PoiResult result = getPoiResult();
            if (result != null) {
                if (result.getOption() == null || result.getOption().getOpGel()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    // 背景检索
    public void requestBkgSearch() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) mapView.getOverlay(PoiBkgOverlay.class);
        if (poiBkgOverlay != null && poiBkgOverlay.IsOverlayShow()) {
            if (hasOptionGel() && !TextUtils.isEmpty(poiState.searchKey)) {
                poiState.searchKey = poiState.searchKey.trim();
                if (poiState.searchKey.length() == 0 || poiState.searchKey.length() > 99) {
                    return;
                }
                MapInfo info = MapInfoProvider.getMapInfo();
                MapStatus st = info.getMapStatus();
                // The request goes out only when a non-empty coordinate list for the current map
                // status is available; the layer is redrawn just before it is sent.
                String[] strXY = SearchUtil.getPoiBkgUrl(st);
                if (strXY != null && strXY.length > 0) {
                    poiBkgOverlay.UpdateOverlay();
                    SearchManager.getInstance().generalPOISearch(
                            new GeneralPOISearchWrapper(poiState.searchKey, strXY, 5));
                }
            }
        }
    }

    /**
     * 切换到poi列表页
     */
    public void openPoiList() {
        // When component info is present, the result is first offered to ComponentDispatcher2 as
        // type 21 for nearby searches or 11 otherwise, passing the search source only when it
        // equals push. If the dispatcher returns true, the built-in list page is not opened.
        if (poiState.componentInfo != null) {
            String searchFrom = "";
            if (!TextUtils.isEmpty(poiState.searchFrom) && "push".equals(poiState.searchFrom)) {
                searchFrom = poiState.searchFrom;
            }
            int searchType = poiState.isNearbySearch ? 21 : 11;
            if (ComponentDispatcher2.getInstance().dispatchPoiResult(getPoiResult(),
                    poiState.centerX, poiState.centerY, searchFrom, poiState.searchKey,
                    poiState.isNearbySearch, false, null, searchType)) {
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("page_index", poiState.pageIndex);
        bundle.putInt("result_key", 1);
        bundle.putString("search_key", poiState.searchKey);

        if (poiState.fromPb) {
            bundle.putBoolean("frompb", poiState.fromPb);
        }

        MapInfo info = MapInfoProvider.getMapInfo();
        MapStatus mapSt = info.getMapStatus();

        // The list bounds are a fixed box 5000 units each side of the map center, for example
        // center (12950000, 4820000) gives corners (12945000, 4815000) and (12955000, 4825000);
        // the search radius below uses the same 5000.
        if (mapSt != null) {
            bundle.putInt("left_bottom_pt_x", (int) mapSt.centerPtX - 5000);
            bundle.putInt("left_bottom_pt_y", (int) mapSt.centerPtY - 5000);
            bundle.putInt("right_top_pt_x", (int) mapSt.centerPtX + 5000);
            bundle.putInt("right_top_pt_y", (int) mapSt.centerPtY + 5000);
            bundle.putInt("map_level", (int) mapSt.level);
        }

        bundle.putBoolean("is_sdk", poiState.isSdk);
        bundle.putInt("center_pt_x", poiState.centerX);
        bundle.putInt("center_pt_y", poiState.centerY);
        bundle.putInt("search_radius", 5000);

        bundle.putByteArray("pb_data", poiState.pbData);
        if (!TextUtils.isEmpty(poiState.searchFrom) && "push".equals(poiState.searchFrom)) {
            bundle.putString("search_from", poiState.searchFrom);
        }

        // The current location is truncated to integers and is read twice, once for each axis.
        bundle.putInt("loc_x", (int) (LocationManager.getInstance()
                .getCurLocation(null).longitude));
        bundle.putInt("loc_y", (int) (LocationManager.getInstance()
                .getCurLocation(null).latitude));

        bundle.putBoolean("is_nearby_search", poiState.isNearbySearch);
        bundle.putString("place_name", poiState.placeName);

        // is_addr_precise is only added for address results; non-address results carry is_addr
        // false alone.
        if (poiState.isAddr) {
            bundle.putBoolean("is_addr", true);
            bundle.putBoolean("is_addr_precise", poiState.isAddrPrecise);
        } else {
            bundle.putBoolean("is_addr", false);
        }

        TaskManagerFactory.getTaskManager().navigateTo(activity,
                PoiListPage.class.getName(), bundle);
    }


    public PoiResult getPoiResult() {
        return poiState.poiResult;
    }

    /**
     * Returns the Inf message held in the result cache for type 6, or null when no such cache
     * entry exists.
     */
    public static Inf getCachedInf() {
        ResultCache.Item querySearchResultCache = SearchResolver.getInstance().querySearchResultCache(6);
        Inf result = null;
        if (querySearchResultCache != null) {
            result = (Inf) querySearchResultCache.messageLite;
        }

        if (result == null) {
            result = null;
        }

        return result;

    }

    /**
     * 获取主要的poi信息
     *
     * @return
     */
    public List<PoiResult.Contents> getPoiContents() {
        List<PoiResult.Contents> data = null;
        PoiResult poiresult = getPoiResult();
        List<PoiResult.Contents> poiAccFlagInfos = new ArrayList<PoiResult.Contents>();
        if (poiresult != null) {
            data = poiresult.getContentsList();
        }

        if (data != null && !data.isEmpty()) {
            if (getState().accFlag) {
                // 仅显示无障碍poi
                PoiResult.Contents poiInfo;
                for (int i = 0; i < data.size(); i++) {
                    poiInfo = data.get(i);
                    if (poiInfo.getAccFlag() > 0
                            && poiInfo.getPoiType() != 2
                            && poiInfo.getPoiType() != 4) {
                        poiAccFlagInfos.add(poiInfo);
                    }
                }

            } else {
                // 过滤掉poiType为2和4的poi
                PoiResult.Contents info;
                for (int i = 0; i < data.size(); i++) {
                    info = data.get(i);
                    if (info.getPoiType() != 2
                            && info.getPoiType() != 4) {
                        poiAccFlagInfos.add(info);
                    }
                }
            }
            data = poiAccFlagInfos;
        }
        return data;
    }

    /**
     * Complement of getPoiContents for types: only entries of POI type 2 or 4, in result order. It
     * never returns null; with no result it returns an empty list.
     */
    public List<PoiResult.Contents> getSpecialContents() {
        // 获取poiType为2或4的poi数据
        List<PoiResult.Contents> arr = new ArrayList<PoiResult.Contents>();

        if (poiState != null && poiState.poiResult != null) {
            List<PoiResult.Contents> data = poiState.poiResult.getContentsList();
            if (data != null && data.size() > 0) {
                PoiResult.Contents poiInfo;
                for (int i = 0; i < data.size(); i++) {
                    poiInfo = data.get(i);
                    if (poiInfo != null
                            && (poiInfo.getPoiType() == 2
                            || poiInfo.getPoiType() == 4)
                            ) {
                        arr.add(poiInfo);
                    }
                }
            }
        }
        return arr;
    }

    /**
     * Finds the first children group whose father id equals the uid of the entry at poiIndex,
     * where poiIndex indexes the unfiltered contents list. It returns null when there is no
     * result, the index is out of range, or no group matches.
     */
    public List<PoiResult.Contents> getChildContents() {
        PoiResult poiresult;

        PoiResult.Contents contents;
        List<PoiResult.Contents> data = null;

        List<PoiResult.Children> childrens;

        if (getPoiResult() != null) {
            poiresult = getPoiResult();

            if (poiresult != null && poiresult.getContentsCount() > getState().poiIndex) {
                // 按父poi的uid查找子poi
                contents = poiresult.getContents(getState().poiIndex);
                String uid = contents.getUid();
                childrens = poiresult.getChildrenList();
                if (childrens != null && !childrens.isEmpty()) {

                    PoiResult.Children children;
                    for (int i = 0; i < childrens.size(); i++) {
                        children = childrens.get(i);
                        if (uid != null && uid.equals(children.getFaterId())) {
                            data = children.getChildrenContentList();
                            break;
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * 启动路线检索
     */
    public void startRouteSearch() {
        RouteConfig routeConfig = RouteConfig.getInstance();
        int routeType = routeConfig != null ? routeConfig.getRouteType()
                : 1;

        getState().routeType = routeType;

        Point centerP = new Point();
        // When the location is not valid, the locX and locY already held in the state are used as
        // the start point.
        if (LocationManager.getInstance().isLocationValid()) {
            getState().locX = (int) (LocationManager.getInstance().getCurLocation(
                    null).longitude);
            getState().locY = (int) (LocationManager.getInstance().getCurLocation(
                    null).latitude);
        }
        centerP.setIntX(getState().locX);
        centerP.setIntY(getState().locY);

        // Start and end nodes both use node type 1; the start carries a fixed label and the end
        // carries the POI name and its geo point.
        RouteNode2 startNode = new RouteNode2();
        startNode.keyword = "我的位置";
        startNode.pt = centerP;
        startNode.type = 1;

        RouteNode2 endNode = new RouteNode2();
        endNode.type = 1;
        endNode.keyword = getState().poiInfo.name;
        endNode.pt = getState().poiInfo.geo;

        RouteSearchParam param = new RouteSearchParam();
        param.sugLog.put("rp_filter", "duration");
        param.mStartNode = startNode;
        param.mEndNode = endNode;
        // Current and start city both come from the last located city, while the end city comes
        // from the POI's own city id.
        param.mCurrentCityId = GlobalConfig.getInstance()
                .getLastLocationCityCode();
        param.mStartCityId = GlobalConfig.getInstance()
                .getLastLocationCityCode();
        param.mEndCityId = getState().poiInfo.cityId;


        if (routeType == 1 || routeType == 2) {
            RouteSearchManager.getInstance().searchRouteOffline(param);
        } else if (routeType == 0){
            int tactics = RouteUtil.toPrefer(RouteUtil.getBusTactics());
            param.sugLog.put("prefer", tactics);
            RouteSearchManager.getInstance().startBusRouteSearch(param);

        }
    }

    /**
     * 获取placedetailpage需要的参数
     *
     * @return
     */
    public Bundle buildPlaceBundle() {
        Bundle placeBundle = new Bundle();
        placeBundle.putInt("search_type", poiState.backSearchType);
        placeBundle.putInt("poi_index", poiState.backPoiIndex);
        placeBundle.putString("uid", poiState.backPoiUid);
        placeBundle.putBoolean("is_poilist", true);
        placeBundle.putBoolean("search_box", poiState.backFromSearch);
        placeBundle.putBoolean("frompb", poiState.backFromPb);
        placeBundle.putByteArray("pb_data", poiState.pbData);
        placeBundle.putBoolean("from_map", true);
        placeBundle.putString("search_key", poiState.searchKey);
        placeBundle.putBoolean("fromtravel", poiState.fromTravel);
        putBackArgs(placeBundle);
        return placeBundle;
    }

    /**
     * Without useBackArgs the current state becomes the Back values, so the next page can return
     * to this POI; with it, the existing back fields are forwarded unchanged. The first branch
     * reads poiInfo.uid, so poiInfo must be set.
     */
    public void putBackArgs(Bundle bundle) {
        if (!poiState.useBackArgs) {
            bundle.putBoolean("BackFromPb", poiState.fromPb);
            bundle.putBoolean("BackFromSearch", poiState.fromSearch);
            bundle.putInt("BackSearchType", poiState.searchType);
            bundle.putInt("BackPoiIndex", poiState.poiIndex);
            bundle.putString("BackPoiUid", poiState.poiInfo.uid);
        } else {
            bundle.putBoolean("BackFromPb", poiState.backFromPb);
            bundle.putBoolean("BackFromSearch", poiState.backFromSearch);
            bundle.putInt("BackSearchType", poiState.backSearchType);
            bundle.putInt("BackPoiIndex", poiState.backPoiIndex);
            bundle.putString("BackPoiUid", poiState.backPoiUid);
        }
    }

    /**
     * 获取poidetailpage需要的参数
     *
     * @return
     */
    public Bundle buildPoiBundle(int index, int pageIndex) {
        Bundle placeBundle = new Bundle();
        placeBundle.putInt("search_type",
                poiState.isNearbySearch ? 21 : 11);
        placeBundle.putInt("poi_index", index);
        if (!poiState.useBackArgs && poiState.searchType != 510) {
            placeBundle.putBoolean("search_box", poiState.fromSearch);
            placeBundle.putBoolean("frompb", poiState.fromPb);
        } else {
            placeBundle.putBoolean("search_box", poiState.backFromSearch);
            placeBundle.putBoolean("frompb", poiState.backFromPb);
        }
        placeBundle.putByteArray("pb_data", poiState.pbData);
        placeBundle.putBoolean("is_sdk", poiState.isSdk);
        placeBundle.putBoolean("from_map", true);
        placeBundle.putBoolean("is_poilist", true);
        placeBundle.putBoolean("fromtravel", poiState.fromTravel);
        placeBundle.putBoolean("is_from_detailpage", poiState.isFromDetailPage);
        placeBundle.putString("search_key", poiState.searchKey);
        placeBundle.putInt("page_index", pageIndex);
        placeBundle.putBoolean("is_nearby_search", poiState.isNearbySearch);
        placeBundle.putInt("center_pt_x", poiState.centerX);
        placeBundle.putInt("center_pt_y", poiState.centerY);

        if (poiState.accFlag) {
            placeBundle.putInt("acc_flag", 1);
        } else {
            placeBundle.putInt("acc_flag", 0);
        }
        return placeBundle;
    }

    /**
     * 获取poichilddetailpage需要的参数
     *
     * @return
     */
    public Bundle buildPoiChildBundle(int index, int pageIndex, int childPointIndex) {
        Bundle placeBundle = new Bundle();
        placeBundle.putInt("search_type", 11);
        placeBundle.putBoolean("ispoichildfocus", true);
        placeBundle.putInt("poichildindex", childPointIndex);
        placeBundle.putInt("poi_index", index);

        if (!poiState.useBackArgs && poiState.searchType != 510) {
            placeBundle.putBoolean("search_box", poiState.fromSearch);
            placeBundle.putBoolean("frompb", poiState.fromPb);
        } else {
            placeBundle.putBoolean("search_box", poiState.backFromSearch);
            placeBundle.putBoolean("frompb", poiState.backFromPb);
        }
        placeBundle.putByteArray("pb_data", poiState.pbData);
        placeBundle.putBoolean("from_map", true);
        placeBundle.putBoolean("is_sdk", poiState.isSdk);
        placeBundle.putBoolean("is_poilist", true);
        placeBundle.putBoolean("fromtravel", poiState.fromTravel);
        placeBundle.putBoolean("is_from_detailpage", poiState.isFromDetailPage);
        placeBundle.putString("search_key", poiState.searchKey);
        placeBundle.putInt("page_index", pageIndex);
        placeBundle.putBoolean("is_nearby_search", poiState.isNearbySearch);
        placeBundle.putInt("center_pt_x", poiState.centerX);
        placeBundle.putInt("center_pt_y", poiState.centerY);

        if (poiState.accFlag) {
            placeBundle.putInt("acc_flag", 1);
        } else {
            placeBundle.putInt("acc_flag", 0);
        }
        return placeBundle;
    }

    /**
     * 获取poiuiddetailpage需要的参数
     *
     * @return
     */
    public Bundle buildPoiUidBundle(String uid) {
        Bundle placeBundle = new Bundle();
        placeBundle.putInt("search_type", 510);
        placeBundle.putString("uid", uid);
        if (poiState.useBackArgs) {
            placeBundle.putBoolean("search_box", poiState.backFromSearch);
            placeBundle.putBoolean("frompb", poiState.backFromPb);
        } else {
            placeBundle.putBoolean("search_box", poiState.fromSearch);
            placeBundle.putBoolean("frompb", poiState.fromPb);
        }
        putBackArgs(placeBundle);
        placeBundle.putByteArray("pb_data", poiState.pbData);
        placeBundle.putBoolean("from_map", true);
        placeBundle.putBoolean("is_poilist", true);
        placeBundle.putBoolean("fromtravel", poiState.fromTravel);
        placeBundle.putString("search_key", poiState.searchKey);
        placeBundle.putInt("page_index", poiState.pageIndex);
        placeBundle.putInt("center_pt_x", poiState.centerX);
        placeBundle.putInt("center_pt_y", poiState.centerY);
        if (poiState.accFlag) {
            placeBundle.putInt("acc_flag", 1);
        } else {
            placeBundle.putInt("acc_flag", 0);
        }
        placeBundle.putBoolean("is_from_detailpage", poiState.isFromDetailPage);
        return placeBundle;
    }

    /**
     * Removes every backslash from the map object's text. The change is made on the passed object
     * itself, so the caller's MapObj also loses them. List state is attached only when the screen
     * is a POI list.
     */
    public Bundle buildMapPoiBundle(MapObj mObj) {
        mObj.strText = mObj.strText.replaceAll("\\\\", "");
        Bundle bundle = new Bundle();
        bundle.putString("poi_name", mObj.strText);
        bundle.putString("uid", mObj.strUid);
        bundle.putInt("poi_x", mObj.geoPt.getIntX());
        bundle.putInt("poi_y", mObj.geoPt.getIntY());
        bundle.putInt("node_type", mObj.nType);
        bundle.putBoolean("from_map", true);
        if (poiState.isPoiList) {
            bundle.putBoolean("is_poilist", true);
            bundle.putString("search_key", poiState.searchKey);
            bundle.putInt("page_index", poiState.pageIndex);
            bundle.putBoolean("fromtravel", poiState.fromTravel);
            bundle.putByteArray("pb_data", poiState.pbData);
            if (poiState.accFlag) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putBoolean("IsBackEnable", true);
            putBackArgs(bundle);
        }
        bundle.putBoolean("is_from_detailpage", poiState.isFromDetailPage);
        return bundle;
    }

    /**
     * Also resets selectState to 0. The tapped point's longitude and latitude are truncated to
     * ints for poi_x and poi_y, and from_geo marks the bundle as a bare map point.
     */
    public Bundle buildGeoBundle(GeoPoint pt) {
        poiState.selectState = 0;
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_poilist", poiState.isPoiList);
        bundle.putString("search_key", poiState.searchKey);
        bundle.putInt("page_index", poiState.pageIndex);
        bundle.putByteArray("pb_data", poiState.pbData);
        bundle.putBoolean("search_box", poiState.fromSearch);
        bundle.putBoolean("fromtravel", poiState.fromTravel);
        bundle.putBoolean("from_map", true);
        if (poiState.accFlag) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        if (poiState.isPoiList) {
            bundle.putBoolean("IsBackEnable", true);
            putBackArgs(bundle);
        }

        bundle.putInt("poi_x", (int) pt.getLongitude());
        bundle.putInt("poi_y", (int) pt.getLatitude());
        bundle.putBoolean("from_geo", true);

        bundle.putBoolean("is_from_detailpage", poiState.isFromDetailPage);
        return bundle;
    }

    /**
     * Looks up the favorite stored under the object's text and returns null when none is found, so
     * callers must handle a missing bundle. The fields parsed from the stored JSON are copied only
     * when they are non-empty or non-zero, so defaults never overwrite page values.
     */
    public Bundle buildFavBundle(MapObj mObj) {
        poiState.selectState = 0;
        FavSyncPoi pt = null;
        Bundle bundle = null;
        pt = FavoritePois.getPoiInstance().getFavPoiInfo(mObj.strText);
        if (pt == null) {
            return null;
        }

        bundle = new Bundle();

        if (poiState.isPoiList) {
            bundle.putBoolean("is_poilist", true);
            bundle.putString("search_key", poiState.searchKey);
            bundle.putInt("page_index", poiState.pageIndex);
            bundle.putBoolean("fromtravel", poiState.fromTravel);
            bundle.putByteArray("pb_data", poiState.pbData);
            if (poiState.accFlag) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putBoolean("IsBackEnable", true);
            putBackArgs(bundle);
        }

        bundle.putString("poi_name", pt.poiName);
        bundle.putString("uid", pt.poiId);
        bundle.putString("floor_id", pt.floorId);
        bundle.putString("building_id", pt.buildingId);
        bundle.putInt("poi_x", mObj.geoPt.getIntX());
        bundle.putInt("poi_y", mObj.geoPt.getIntY());
        bundle.putInt("node_type", mObj.nType);
        bundle.putBoolean("from_map", true);

        // 用于标记是否有收藏
        bundle.putInt("havafav", 1);
        bundle.putString("fav_poi_name", pt.poiName);
        bundle.putInt("city_id", pt.cityid);
        bundle.putString("poi_addr", pt.content);
        bundle.putInt("poi_type", pt.poiType);
        bundle.putInt("fromfav", 1);
        bundle.putString("FavKey", mObj.strText);

        if (!TextUtils.isEmpty(pt.poiJsonData)) {
            FavPoiInfo tf = FavPoiInfoUtils.parseJsonToFavPoiInfo(pt.poiJsonData);
            if (tf.resultType != 0)
                bundle.putInt("search_type", tf.resultType);
            if (!TextUtils.isEmpty(tf.placeName))
                bundle.putString("place_name", tf.placeName);
            if (!TextUtils.isEmpty(tf.placeRate))
                bundle.putString("place_rate", tf.placeRate);
            if (!TextUtils.isEmpty(tf.placePrice))
                bundle.putString("price", tf.placePrice);
            if (!TextUtils.isEmpty(tf.tel))
                bundle.putString("tel", tf.tel);
            if (tf.commentNum != 0)
                bundle.putInt("CommentNum", tf.commentNum);
            if (!TextUtils.isEmpty(tf.imageUrl))
                bundle.putString("ImageUrl", tf.imageUrl);
            if (!TextUtils.isEmpty(tf.jsonResult))
                bundle.putString("JsonData", tf.jsonResult);
        }

        bundle.putBoolean("is_from_detailpage", poiState.isFromDetailPage);
        return bundle;
    }

    public Bundle buildMapNodeBundle(MapObj mObj) {
        poiState.selectState = 0;
        // Strips backslashes from the MapObj text in place, the same way buildMapPoiBundle does,
        // and also resets selectState to 0.
        mObj.strText = mObj.strText.replaceAll("\\\\", "");
        Bundle bundle = new Bundle();
        bundle.putString("poi_name", mObj.strText);
        bundle.putString("uid", mObj.strUid);
        bundle.putInt("poi_x", mObj.geoPt.getIntX());
        bundle.putInt("poi_y", mObj.geoPt.getIntY());
        bundle.putInt("node_type", mObj.nType);
        bundle.putBoolean("from_map", true);
        if (poiState.isPoiList) {
            bundle.putBoolean("is_poilist", true);
            bundle.putString("search_key", poiState.searchKey);
            bundle.putInt("page_index", poiState.pageIndex);
            bundle.putBoolean("fromtravel", poiState.fromTravel);
            bundle.putByteArray("pb_data", poiState.pbData);
            if (poiState.accFlag) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putBoolean("IsBackEnable", true);
            putBackArgs(bundle);
        }
        bundle.putBoolean("is_from_detailpage", poiState.isFromDetailPage);
        return bundle;
    }

    /**
     * 依据mapobj来选择新的poi页layout的bundle
     *
     * @param objList
     * @return
     */
    public Bundle buildClickBundle(List<MapObj> objList) {
        MapObj tMapObj = objList.get(0);
        Bundle bundle = null;
        poiState.selectState = 0;
        if (tMapObj.nType == 3) {
            // The overlay index is shifted by the number of type 2 and 4 entries, for example
            // overlay index 2 with 3 special entries gives poi_index 5.
            bundle = buildPoiBundle(tMapObj.nIndex
                    + getSpecialContents().size(), poiState.pageIndex);
        } else if (tMapObj.nType == 4) {
            bundle = buildPoiUidBundle(tMapObj.strUid);
            // Overrides the BackSearchType written by putBackArgs so that going back returns to a
            // type 510 view.
            bundle.putInt("BackSearchType", 510);
        } else if (tMapObj.nType == 31) {
            bundle = buildPoiChildBundle(poiState.poiIndex, poiState.pageIndex, tMapObj.nIndex);
            ControlLogStatistics.getInstance().addArg("uid", tMapObj.strUid);

            if (this != null) {
                // The POI type argument is logged only when the child index falls inside the child
                // list of the current parent.
                List<PoiResult.Contents> mChildContents = getChildContents();
                if (mChildContents != null && tMapObj.nIndex >= 0
                        && tMapObj.nIndex < mChildContents.size()) {
                    PoiResult.Contents contents = mChildContents
                            .get(tMapObj.nIndex);
                    if (contents != null) {
                        ControlLogStatistics.getInstance().addArg("poitype",
                                contents.getPoiType());
                    }
                }
            }
            // The parent uid is read from the unfiltered contents at poiIndex, and likewise at
            // backPoiIndex in the type 5000 branch, when using back arguments.
            if (getPoiResult() != null) {
                ControlLogStatistics.getInstance().addArg("puid",
                        getPoiResult().getContents(getState().poiIndex).getUid());
            }
            ControlLogStatistics.getInstance().addLog("chi_node_click");
        } else if (tMapObj.nType == 104) {
            // 不进入详情页
            bundle = null;
        } else if (tMapObj.nType == 5000) {
            bundle = buildMapPoiBundle(tMapObj);
            ControlLogStatistics.getInstance().addArg("data_type", tMapObj.dynamicSrc);
            ControlLogStatistics.getInstance().addArg("uid", tMapObj.strUid);
            if (getPoiResult() != null) {
                if (poiState.useBackArgs) {
                    ControlLogStatistics.getInstance().addArg("puid",
                            getPoiResult().getContents(getState().backPoiIndex).getUid());
                } else {
                    ControlLogStatistics.getInstance().addArg("puid",
                            getPoiResult().getContents(getState().poiIndex).getUid());
                }
            }

            // The map level and a query string of the visible bound are logged with the click when
            // map info is available.
            MapInfo info = MapInfoProvider.getMapInfo();
            if (info != null) {
                ControlLogStatistics.getInstance().addArg("level", (int) info.getMapLevel());
                ControlLogStatistics.getInstance().addArg("bound", info.getMapBound().toQuery());
            }
            ControlLogStatistics.getInstance().addLog("PoiDMPG.dynamicMap");
        }
        return bundle;
    }

    /**
     * Sets the style mode directly on the current map view's controller; clearOverlays uses it to
     * return to mode 1.
     */
    public void setStyleMode(int mode) {
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        mMapView.getController().SetStyleMode(mode);
    }
}
