/*
 * Draws walk, bus and car route results and point-of-interest results onto the shared map view's
 * overlays, and moves the camera to show a whole route, one segment, or a start or end point. One
 * lazily created instance caches the map view, the screen size and the overlay handles. Route data
 * comes from RouteSearchManager: walk and bus results go as a JSON string to the plain route
 * overlay, while cached Cars messages become render data through a MultiCarRouteProvider for the
 * per-route traffic overlays. Car drawing starts with showRouteResult, which fills itsOverlays and
 * currentItsOverlay for the later refresh and traffic methods to read. Segment indexes passed to
 * the zoom and focus methods are one-based, and index 0 and the last index select the start and
 * end points.
 */
package com.baidu.baidumaps.route.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.BusStationLabelOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.RouteLabelOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.RoutePoiOverlay;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;
import com.baidu.platform.comapi.map.provider.MultiCarRouteProvider;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层辅助类
 */
public class RouteOverlayManager {



    /**
     * Holder idiom: the JVM initialises INSTANCE only when getInstance first touches this nested
     * class, and class initialisation runs once even if several threads call getInstance at the
     * same time.
     */
    private static class InstanceHolder {
        private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();
    }

    /**
     * Per-route traffic overlays read from the map view. renderCarRoutes and updateCarRouteData
     * set this list. renderCarRoute and refreshTrafficAt read it and assume one of those two has
     * already run.
     */
    private List<ITSRouteOverlay> itsOverlays;

    private MapGLSurfaceView mapView = null;
    private Bus currentBus;

    /**
     * Index of the chosen bus plan. drawRoute passes a route index to the overlay only when this
     * value is non-negative, and the bus zoom and endpoint code pick a route of currentBus by it.
     */
    private int selectedBusIndex = 0;
    private BaiduMapItemizedOverlay tapOverlay;
    private ItemizedOverlay itemOverlay;
    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, which
     * is the first caller of getInstance. The delayed label focus runs on that thread, so that
     * thread must have a Looper.
     */
    private Handler handler = new Handler();
    private RouteOverlay routeOverlay = null;
    /**
     * Layer id carried from one switchLayer call to the next; each switch starts from the id the
     * previous overlay reported.
     */
    private int layerId = 0;
    private RouteLabelOverlay labelOverlay;

    /**
     * Fallback screen size, kept when the system reports 10 pixels or less. These sizes are the
     * viewport that is passed to getZoomToBound.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;
    /**
     * Subtracted from the screen height only when buildMapStatus fits a whole route. For example,
     * 800 - 200 leaves a usable height of 600. zoomToSegment and zoomToBound use the full height.
     */
    private int topBottomHeight;

    /**
     * Overlay of the focused car route. renderCarRoutes replaces it, but ensureCurrentOverlay
     * fills it only while it is null, so later refreshes keep drawing into the overlay chosen at
     * the last full render.
     */
    private ITSRouteOverlay currentItsOverlay = null;

    /**
     * Turns the cached Cars message into per-route render strings and traffic ids. It holds the
     * focus and section state between the render and refresh calls.
     */
    private MultiCarRouteProvider carRouteProvider;

    /**
     * Builds and shows the route labels on the AsyncTask worker thread. The single argument is the
     * car focus index, and labels are drawn only when more than one car route exists.
     */
    class RouteLabelTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            if (params != null && params.length > 0) {
                int pos = params[0];
                List<Car> carList = RouteSearchManager.getInstance().carList;
                //根据需要设置文言气泡覆盖物
                if (carList != null && carList.size() > 1) {
                    showRouteLabels(pos);
                }
            }
            return null;
        }

    }

    public int getTopBottomHeight() {
        return topBottomHeight;
    }

    public void setTopBottomHeight(int topAndBottomHight) {
        topBottomHeight = topAndBottomHight;
    }

    private RouteOverlayManager() {
        init();
    }

    /**
     * Reads the map view from MapViewFactory once. mapView is not reassigned after this, so every
     * later overlay lookup goes through the view that existed when the singleton was built.
     */
    private void init() {

        mapView = MapViewFactory.getInstance().getMapView();
        if ( SysOSAPIv2.getInstance().getScreenWidth() > 10) {
            screenWidth = SysOSAPIv2.getInstance().getScreenWidth();
        }
        if (SysOSAPIv2.getInstance().getScreenHeight() > 10) {
            screenHeight = SysOSAPIv2.getInstance().getScreenHeight();
        }
        carRouteProvider = new MultiCarRouteProvider(null);
    }

    /**
     * <p>Title: getInstance<／p>
     * <p>Description: 获取实例<／p>
     *
     * @return
     */
    public static RouteOverlayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Draws the bus plan at selectedRouteIndex and zooms to one of its segments, with origSize as
     * the step count that marks the last segment. Nothing happens when the bus JSON is null or
     * empty or when no bus result is cached.
     */
    public void drawBusRoute(final int selectedRouteIndex, int mSelectedSegmentIndex,
            final int origSize) {

        selectedBusIndex = selectedRouteIndex;

        String jsonString = RouteSearchManager.getInstance().busJsonString;
        if (jsonString != null && !jsonString.equals("")) {
            currentBus = RouteSearchManager.getInstance().bus;
            if (currentBus != null) {
                drawRoute(jsonString, selectedBusIndex);
                // Code 10 makes zoomToSegment read foot steps from the first leg of currentBus at
                // selectedBusIndex.
                this.zoomToSegment(10, mSelectedSegmentIndex, origSize);
            }
        }
    }

    public void showBusRoute(final int flag, boolean isFitOnScreen) {

        selectedBusIndex = flag;

        String jsonString = RouteSearchManager.getInstance().busJsonString;
        if (jsonString != null && !jsonString.equals("")) {
            currentBus = RouteSearchManager.getInstance().bus;
            if (currentBus != null) {
                drawRoute(jsonString, selectedBusIndex);
                if (isFitOnScreen) {
                    // Fits the whole bus plan: buildMapStatus with code 10 takes the bound of
                    // currentBus at this plan index.
                    mapView.animateTo(buildMapStatus(10, selectedBusIndex), 700);
                }
            }
        }
    }

    /**
     * Replaces every popup item with the given list and refreshes the layer in one step. The call
     * is skipped when the popup layer has no instance.
     */
    public void showPopupItems(List<RtPopupOverlayItem> list){
        PopupItemizedOverlay popupLayer = PopupItemizedOverlay.getInstance();
        if(popupLayer != null){
            popupLayer.removeAll();
            popupLayer.addItem(list);
            popupLayer.refresh();
        }
    }

    /**
     * Gets the bus result and the plan index for this segment through GeoUtils, redraws, and then
     * animates to the bound of that single segment (code 19 in buildMapStatus).
     */
    public void focusBusRoute(int selectedSegmentIndex) {
        currentBus = GeoUtils.getBus(selectedSegmentIndex);
        if (currentBus != null) {
            drawRoute(currentBus.getClass().getCanonicalName(), GeoUtils.getBusIndex(selectedSegmentIndex));
            mapView.animateTo(buildMapStatus(19,
                    GeoUtils.getBusIndex(selectedSegmentIndex)), 700);
        }
    }

    public void selectBusRoute(int selectedSegmentIndex) {
        // Picks the bus result by integer division of the segment index; for example, 12 / 5
        // selects busList entry 2. The route is redrawn but the camera does not move.
        currentBus = RouteSearchManager.getInstance().busList.get(
                selectedSegmentIndex / 5);
        if (currentBus != null) {
            drawRoute(currentBus.getClass().getCanonicalName(), GeoUtils.getBusIndex(selectedSegmentIndex));
        }
    }

    public void showRouteResult(final int selectedRouteIndex,
            final int mSelectedSegmentIndex, boolean isFitOnScreen) {
        // The focus is stored in RouteSearchManager before rendering because buildMapStatus code
        // 18 reads it back to fit the route. The plain route overlay is hidden first, so only the
        // traffic overlays show the car routes.
        RouteSearchManager.getInstance().setCarFocus(selectedRouteIndex);
        clearRouteOverlay();
        renderCarRoutes(selectedRouteIndex);
        // 全览
        if (isFitOnScreen){
            mapView.animateTo(getRouteMapStatus(18), 700);
        }
    }

    /**
     * Redraws the focused car route with sections enabled and then zooms. mSelectedRoutePlan picks
     * the branch of zoomToSegment, and stepSize marks the last segment.
     */
    public void focusRouteSegment(int flag, int mSelectedSegmentIndex, int mSelectedRoutePlan, int stepSize) {
        refreshCarRoute(flag);
        zoomToSegment(mSelectedRoutePlan, mSelectedSegmentIndex, stepSize);
    }

    /**
     * Hides only the plain route overlay and caches its handle on the first lookup. The traffic
     * and label overlays are left untouched.
     */
    private void clearRouteOverlay() {
        if (routeOverlay == null) {
            routeOverlay = (RouteOverlay) mapView.getOverlay(RouteOverlay.class);
        }
        if (routeOverlay != null) {
            routeOverlay.clear();
            routeOverlay.SetOverlayShow(false);
            routeOverlay.UpdateOverlay();
        }
    }




    /**
     * Each call starts a new task with the focus index. The return value is always 0 and does not
     * report whether labels were drawn.
     */
    public int loadLabelsAsync(final int flag) {
        RouteLabelTask task = new RouteLabelTask();
        task.execute(flag);
        return 0;
    }

    /**
     * Label data is built from the whole car list, not only the focused route. When that data is
     * empty nothing changes.
     */
    public void showRouteLabels(final int mCarFocus) {
        String labelJasonData = RouteUtil.buildLabelJson(RouteSearchManager.getInstance().carList);
        if (!TextUtils.isEmpty(labelJasonData)) {
            if (labelOverlay == null) {
                labelOverlay = (RouteLabelOverlay) mapView
                        .getOverlay(RouteLabelOverlay.class);
            }
            HistoryRecord lastRecord = TaskManagerFactory.getTaskManager()
                    .getLatestRecord();
            // Labels are shown only while the newest entry in the page history is the route detail
            // map page. On any other page, old labels are cleared and hidden instead.
            if (lastRecord != null && !TextUtils.isEmpty(lastRecord.pageName)
                    && lastRecord.pageName.equals(RouteResultDetailMapPage.class.getName())) {
                if (labelOverlay != null) {
                    labelOverlay.setData(labelJasonData);
                    labelOverlay.SetOverlayShow(true);
                    labelOverlay.UpdateOverlay();
                    // The focus label is set 600 ms later through the handler, after the new label
                    // data has been pushed.
                    setLabelFocusDelayed(mCarFocus,true,true);
                }
            } else {
                if (labelOverlay != null) {
                    labelOverlay.clear();
                    labelOverlay.SetOverlayShow(false);
                    labelOverlay.UpdateOverlay();
                }
            }

        }
    }

    public void setLabelFocusDelayed(final int index, final boolean bfocus,
            final boolean needDelay) {
        // Posts the focus change to the handler's thread with a 600 ms or zero delay. The overlay
        // handle is looked up when the task runs if it is still missing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (labelOverlay == null) {
                    labelOverlay = (RouteLabelOverlay) mapView
                            .getOverlay(RouteLabelOverlay.class);
                }
                labelOverlay.setFocus(index, bfocus);
            }
        }, needDelay ? 600L : 0L);
    }

    /**
     * 步行方案被选中
     *
     * @param selectedSegmentIndex
     */
    public void showWalkSegment(int selectedSegmentIndex, int stepSize) {
        // Requires both a non-empty walk JSON and a parsed walk plan. The walk route is drawn as
        // route index 0, and zoom code 9 takes the segment bound from the walk plan steps.
        String jsonString = RouteSearchManager.getInstance().walkJsonString;
        if (jsonString != null && !jsonString.equals("")
                && RouteHelper.getWalkPlan() != null) {
            drawRouteData(jsonString);
            this.zoomToSegment(9, selectedSegmentIndex, stepSize);
        }
    }

    public void showWalkRoute(boolean isFitOnScreen) {
        String jsonString = RouteSearchManager.getInstance().walkJsonString;
        if (jsonString != null && !jsonString.equals("")
                && RouteHelper.getWalkPlan() != null) {
            drawRouteData(jsonString);
            if (isFitOnScreen) {
                // Code 9 fits the bound that WalkNaviModel computes for the whole walk plan.
                mapView.animateTo(getRouteMapStatus(9), 700);
            }
        }
    }

    /**
     * Passes -1 as the bus index, so this method fits a route only for codes 9 and 18; codes 10
     * and 19 would return null.
     */
    private MapStatus getRouteMapStatus(int selectedSegmentIndex) {
        return buildMapStatus(selectedSegmentIndex, -1);
    }

    /**
     * Starts from the current map status and replaces its center and level with a fit of a route
     * bound. Code 9 uses the walk plan, code 18 the focused car route, code 10 a whole bus plan
     * and code 19 one bus segment. currentBus is filled from RouteSearchManager if it is unset.
     * When the chosen bound is null, the current status is returned unchanged.
     */
    private MapStatus buildMapStatus(int selectedRoutePlan,
            int selectedBusIndex) {
        MapBound bound = new MapBound();

        MapStatus status = mapView.getMapStatus();
        float level = status.level;
        switch (selectedRoutePlan) {
        case 9:
            WalkPlan walkNode = RouteHelper.getWalkPlan();
            bound = WalkNaviModel.getWalkBound(walkNode);
            break;
        case 18:
            int carFocus = RouteSearchManager.getInstance().getCarFocus();
            bound = WalkNaviModel.getCarBound(carFocus);
            break;
        case 10:
            if (selectedBusIndex >= 0) {
                if (currentBus == null) {
                    currentBus = RouteSearchManager.getInstance().bus;
                }

                bound = WalkNaviModel.getBusBound(currentBus, selectedBusIndex);
            } else {
                return null;
            }

            break;
        case 19:
            if (selectedBusIndex >= 0) {
                if (currentBus == null) {
                    currentBus = RouteSearchManager.getInstance().bus;
                }

                bound = WalkNaviModel.getBusSegmentBound(currentBus, selectedBusIndex);
            } else {
                return null;
            }
            break;

        default:
            break;
        }

        if (bound != null) {
            // Fits the bound inside the screen minus topBottomHeight, so the area covered by the
            // page's top and bottom bars is left out of the fit.
            level = mapView.getZoomToBound(bound, screenWidth,
                    screenHeight - getTopBottomHeight());
            // Example: corners (100, 200) and (300, 600) give the center (200, 400).
            status.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt
                    .getIntX()) / 2;
            status.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt
                    .getIntY()) / 2;
            // A fitted level of 14.0 becomes 13.6, one step of 0.4 further out. Levels of 3.0 or
            // below are kept as they are.
            if (level > 3.0f) {
                level = (float) (level - 0.4);
            }
            status.level = level;
        }

        return status;
    }

    private void drawRouteData(String jsonString) {
        // Walk and other single-route data is always drawn with route index 0.
        drawRoute(jsonString, 0);
    }

    private void renderCarRoutes(int focusIdx) {
        // The list is read fresh from the map view on each full render, and every later traffic
        // refresh uses it.
        itsOverlays = mapView.getITSRouteOverlays();


        try{
            // Any exception from updateRoutes is ignored, so a failure there does not stop the
            // focus, the layer switch or the rendering below.
            carRouteProvider.updateRoutes(getCarsEntity());
        }catch(Exception e){}

        carRouteProvider.setFocus(focusIdx);
        carRouteProvider.disableSection();
        // The layer switch and the new current overlay happen only when the focus index is inside
        // the overlay list; otherwise currentItsOverlay keeps its old value.
        if (itsOverlays.size() > focusIdx) {
            switchLayer(itsOverlays.get(focusIdx));
            currentItsOverlay = itsOverlays.get(focusIdx);
        }

        // Every overlay gets render data, not only the focused one, and each overlay uses the
        // provider data at its own index.
        for (int i = 0; i < itsOverlays.size(); i++) {
            renderCarRoute(i);
        }
    }

    private void renderCarRoute(int index) {
        // index must be within itsOverlays; the provider is asked for data at the same index.
        ITSRouteOverlay itsRouteOverlay = itsOverlays.get(index);
        String jsonString = carRouteProvider.getRenderData(index);

        itsRouteOverlay.setData(jsonString);
        itsRouteOverlay.SetOverlayShow(true);
        itsRouteOverlay.UpdateOverlay();
    }

    private void ensureCurrentOverlay(int focusIdx) {
        // Fills the current overlay only if it is unset and the index is in range. Once it is set,
        // a different focusIdx does not replace it here.
        if (currentItsOverlay == null && itsOverlays != null
                && itsOverlays.size() > focusIdx) {
            currentItsOverlay = itsOverlays.get(focusIdx);
        }
    }

    private Cars getCarsEntity() {
        // The cache is keyed by the car JSON string held in RouteSearchManager. This returns null
        // when there is no entry, and the cast expects the entry to hold a Cars message.
        ResultCache.Item messageItem = ResultCache.getInstance().get(
                RouteSearchManager.getInstance().carJsonString);
        Cars cars = null;
        if (messageItem != null) {
            cars = (Cars) messageItem.messageLite;
        }

        return cars;
    }

    /**
     * 切换图层
     * @param itsRouteOverlay
     */
    private void switchLayer(ITSRouteOverlay itsRouteOverlay) {
        // Passes the previous layer id to the overlay and then stores the id the overlay computed,
        // so the next switch starts from it.
        itsRouteOverlay.switchLayer(layerId);
        // 使用itsRouteOverlay重新计算后的ID
        layerId = itsRouteOverlay.mLayerID;
    }

    public void refreshCarRoute(int focusIdx) {
        // Unlike renderCarRoutes, this redraws only currentItsOverlay, enables sections for the
        // focus before setting it, and does not catch exceptions from updateRoutes.
        carRouteProvider.updateRoutes(getCarsEntity());
        carRouteProvider.enableSection(focusIdx);
        carRouteProvider.setFocus(focusIdx);
        ensureCurrentOverlay(focusIdx);
        if (currentItsOverlay != null) {
            currentItsOverlay.setData(carRouteProvider.getRenderData(focusIdx));
            currentItsOverlay.SetOverlayShow(true);
            currentItsOverlay.UpdateOverlay();
        }
    }

    public void refreshCarTraffic(int focusIdx) {
        // Redraws only when the cached result's traffic digest at focusIdx equals the provider's
        // traffic id for that index. The check runs before updateRoutes, so it compares the cache
        // with the provider's previous update. A missing result or a different digest leaves the
        // overlay as it is.
        ensureCurrentOverlay(focusIdx);
        if (currentItsOverlay != null && isTrafficUnchanged(focusIdx)) {
            carRouteProvider.updateRoutes(getCarsEntity());
            carRouteProvider.setFocus(focusIdx);
            carRouteProvider.enableSection(focusIdx);
            currentItsOverlay.setData(carRouteProvider.getRenderData(focusIdx));
            currentItsOverlay.SetOverlayShow(true);
            currentItsOverlay.UpdateOverlay();
        }
    }

    public void refreshTrafficAt(int index) {
        // Uses the same digest check for any route index but draws with sections disabled.
        // itsOverlays must already be set by renderCarRoutes or updateCarRouteData.
        if (itsOverlays.size() > index && isTrafficUnchanged(index)) {
            carRouteProvider.updateRoutes(getCarsEntity());
            carRouteProvider.setFocus(index);
            carRouteProvider.disableSection();
            ITSRouteOverlay overlay = itsOverlays.get(index);
            overlay.setData(carRouteProvider.getRenderData(index));
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

    private boolean isTrafficUnchanged(int index) {
        // Returns false when there is no Cars result, when it has no content, or when the index is
        // at or past the traffic count; for example, index 2 with two traffic entries gives false.
        boolean same = false;
        Cars cars = getCarsEntity();

        if (cars != null && cars.hasContent() && cars.getContent().getTrafficsCount() > index) {
            String digest = cars.getContent().getTraffics(index).getDigest();
            // TextUtils.equals treats two null values as equal, so a missing digest matches a
            // missing traffic id.
            same = TextUtils.equals(digest, carRouteProvider.getTrafficId(index));
        }

        return same;
    }

    /**
     * 绘制路线
     * @param jsonString
     */
    private void drawRoute(final String jsonString, int index) {
        // Every draw first clears the traffic overlays, the plain route, the labels, the bus
        // station labels and the popups, so one route result is visible at a time. The bus route
        // index is applied when the selectedBusIndex field, not the index argument, is
        // non-negative. A null string leaves everything unchanged.
        if (jsonString != null) {
            if (routeOverlay == null) {
                routeOverlay = (RouteOverlay) mapView
                        .getOverlay(RouteOverlay.class);
            }
            clearAllOverlays();
            if (selectedBusIndex >= 0) {
                if (routeOverlay != null) {
                    routeOverlay.setBusRouteIndex(index);
                }
            }
            if (routeOverlay != null) {
                routeOverlay.setData(jsonString);
                routeOverlay.SetOverlayShow(true);
                routeOverlay.UpdateOverlay();
            }
        }
    }

    /**
     * 点结果列表展示
     *
     * @param poiResult PbPoiResult
     */
    public void showPoiResult(PoiResult poiResult) {
        // The result is handed over as serialized protobuf bytes. A null result leaves the overlay
        // as it was.
        if(poiResult != null){
            RoutePoiOverlay routePoiOverlay = (RoutePoiOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(RoutePoiOverlay.class);
            if (routePoiOverlay != null) {
                routePoiOverlay.setPbData(poiResult.toByteArray());
                routePoiOverlay.SetOverlayShow(true);
                routePoiOverlay.UpdateOverlay();
            }
        }
    }

    /**
     * 图层图标聚集
     *
     * @param index focusIndex
     */
    public void focusPoi(int index) {
        // Sets the focus on the POI overlay without calling UpdateOverlay, and does nothing when
        // that overlay is absent.
        RoutePoiOverlay routePoiOverlay = (RoutePoiOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(RoutePoiOverlay.class);
        if(routePoiOverlay != null){
            routePoiOverlay.setFocus(index, true);
        }
    }


    /**
     * 清除
     */
    public void clearPoi() {
        RoutePoiOverlay routePoiOverlay = (RoutePoiOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(RoutePoiOverlay.class);
        if(routePoiOverlay != null){
            routePoiOverlay.clear();
            routePoiOverlay.SetOverlayShow(false);
            routePoiOverlay.UpdateOverlay();
        }
    }

    /**
     * 判断当前poi是否在展示
     *
     * @return
     */
    public boolean isPoiShowing() {
        // Returns false when the map view has no POI overlay.
        RoutePoiOverlay routePoiOverlay = (RoutePoiOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(RoutePoiOverlay.class);
        if (routePoiOverlay != null) {
            return routePoiOverlay.IsOverlayShow();
        }
        return false;
    }

    /**
     * 清除所有的 Overlay
     */
    public void clearAllOverlays() {
        // Caches the route and label overlay handles on the first lookup. Traffic overlays and bus
        // station labels are read again on every call.
        if (routeOverlay == null) {
            routeOverlay = (RouteOverlay)mapView.getOverlay(RouteOverlay.class);
        }

        List<ITSRouteOverlay> overlays = mapView.getITSRouteOverlays();
        if (overlays != null && overlays.size() != 0) {
            for (int i = 0; i < overlays.size(); i++) {
                ITSRouteOverlay overlay = overlays.get(i);
                if (overlay != null) {
                    overlay.clear();
                    overlay.SetOverlayShow(false);
                    overlay.UpdateOverlay();
                    // The data of each traffic overlay is reset to null after the hidden state has
                    // been pushed with UpdateOverlay.
                    overlay.setData(null);
                }
            }
        }
        if (routeOverlay != null) {
            routeOverlay.clear();
            routeOverlay.SetOverlayShow(false);
            routeOverlay.UpdateOverlay();
        }
        if (labelOverlay == null) {
            labelOverlay = (RouteLabelOverlay)mapView.getOverlay(RouteLabelOverlay.class);
        }

        if (labelOverlay != null) {
            labelOverlay.clear();
            labelOverlay.SetOverlayShow(false);
            labelOverlay.UpdateOverlay();
        }

        BusStationLabelOverlay busStationLabelOverlay =
            (BusStationLabelOverlay) mapView.getOverlay(BusStationLabelOverlay.class);
        if (busStationLabelOverlay != null) {
            busStationLabelOverlay.clear();
            busStationLabelOverlay.SetOverlayShow(false);
            busStationLabelOverlay.UpdateOverlay();
        }

        PopupItemizedOverlay renderLayer = PopupItemizedOverlay.getInstance();
        if (renderLayer != null) {
            // Popup items are removed without a refresh call.
            renderLayer.removeAll();
        }
     }


    public void focusSegment(int mRoutePlan, int segmentIndex, int size) {
        // segmentIndex is one-based. Zooming uses it as given, and the overlay focus gets the
        // zero-based value, so segment 1 focuses element 0.
        zoomToSegment(mRoutePlan, segmentIndex, size);
        setRouteFocus(mRoutePlan, toZeroBased(segmentIndex),true);
    }


    /**
     * 改变地图的中心和缩放级别
     *
     * @param mSelectedRoutePlan
     * @param mSelectedSegmentIndex
     */
    private int zoomToSegment(int mSelectedRoutePlan,
            int mSelectedSegmentIndex, int stepSize) {
        // Returns -2 when there is no map view or, for codes 10 and 19, when the bus data is
        // missing; otherwise returns the index it was given. A negative index comes back unchanged
        // and the camera does not move.
        if (mapView == null) {
            return -2;
        }

        if (mSelectedSegmentIndex < 0) {
            return mSelectedSegmentIndex;
        }
        MapBound bound = new MapBound();
        MapStatus mapstatus = mapView.getMapStatus();
        float level = 12;
        // An index strictly between 0 and stepSize - 1 zooms to the bound of that step's path. For
        // example, with stepSize 6, indexes 1 to 4 take this branch, and 0 and 5 go to the
        // endpoint branch at the bottom.
        if (mSelectedSegmentIndex != 0
                && mSelectedSegmentIndex != stepSize - 1) {
            ComplexPt complexPt = null;
            switch (mSelectedRoutePlan) {
            case 9:
                WalkPlan walkNode = RouteHelper.getWalkPlan();
                if (walkNode != null) {
                    List<WalkPlan.Routes.Legs.Steps> steps = RouteHelper
                            .getWalkSteps(walkNode);
                    // Indexes are one-based into the step list: index 3 reads step 2, and an index
                    // above the list size leaves complexPt null.
                    if (steps != null && mSelectedSegmentIndex >= 1
                            && mSelectedSegmentIndex <= steps.size()) {
                        complexPt = ComplexPt.createComplexPt(steps.get(toZeroBased(mSelectedSegmentIndex)).getSpathList());

                    }
                }
                break;
            case 18:
                int mCarFocus = RouteSearchManager.getInstance().getCarFocus();
                if (WalkNaviModel.hasCarRoute(mCarFocus)) {
                  Car.Routes Route = RouteUtil.getCarRoute(mCarFocus);
                  if (Route != null) {
                      // Steps of all legs are joined into one list, so segment numbering runs
                      // across legs.
                      List<Car.Routes.Legs.Steps> steps = new ArrayList<>();
                      for (Car.Routes.Legs legs : Route.getLegsList()) {
                          steps.addAll(legs.getStepsList());
                      }
                      if (steps != null && mSelectedSegmentIndex >= 1
                              && mSelectedSegmentIndex <= steps.size()) {
                           complexPt = ComplexPt.createComplexPt(steps.get(toZeroBased(mSelectedSegmentIndex)).getSpathList());
                      }
                  }
                }
                break;
            case 10:
                // The break is inside this check, so a bus with no routes or an out-of-range plan
                // index falls through to return -2 without animating.
                if (currentBus != null && currentBus.getRoutesCount() != 0
                        && selectedBusIndex < currentBus.getRoutesList().size()) {
                    Bus.Routes busRoute = currentBus.getRoutesList().get(selectedBusIndex);
                    if (busRoute != null) {
                        // Only the first leg is read, and each step group contributes the path of
                        // its first Step.
                        List<Bus.Routes.Legs.Steps> footSteps = busRoute.getLegs(0).getStepsList();
                        if (mSelectedSegmentIndex >= 1
                                && mSelectedSegmentIndex <= footSteps.size()) {
                            complexPt = ComplexPt.createComplexPt(footSteps.get(toZeroBased(mSelectedSegmentIndex))
                                    .getStep(0).getSpathList());
                        }
                    }
                    break;
                }
                return -2;
            case 19:
                if (currentBus == null) {
                    return -2;
                }
                com.baidu.entity.pb.Bus.Routes bpbroute = null;
                // Code 19 takes its paths from RouteSearchManager and needs a route to exist at
                // selectedBusIndex, but the path is not read from that route.
                if (currentBus.getRoutesCount() > selectedBusIndex)
                bpbroute = currentBus.getRoutes(selectedBusIndex);

                if (bpbroute != null) {
                        List<ComplexPt> steps = RouteSearchManager.getInstance().getPaths();
                        if (steps != null && mSelectedSegmentIndex >= 1
                                && mSelectedSegmentIndex <= steps.size()) {
                            complexPt = steps.get(toZeroBased(mSelectedSegmentIndex));
                        }
                    }
                break;
            }

            if (mSelectedSegmentIndex == 0
                    || mSelectedSegmentIndex == stepSize - 1) {
                level = 18;
            } else {

                if (complexPt != null) {
                    // Walk step path corners are divided by 100000 and converted with
                    // Coordinate_encryptEx before use. Car and bus paths are used as stored.
                    if (mSelectedRoutePlan == 9) {
                        // step中存的路经点仍然需要转换
                        Point lbUi = LocationMgr
                                .getInstance()
                                .Coordinate_encryptEx(complexPt.mLL.getIntX() / 100000.0f,
                                        complexPt.mLL.getIntY() / 100000.0f, "gcj02");
                        Point ruUi = LocationMgr
                                .getInstance()
                                .Coordinate_encryptEx(complexPt.mRu.getIntX() / 100000.0f,
                                        complexPt.mRu.getIntY() / 100000.0f, "gcj02");
                        bound.leftBottomPt.setIntX(lbUi.getIntX());
                        bound.leftBottomPt.setIntY(lbUi.getIntY());
                        bound.rightTopPt.setIntX(ruUi.getIntX());
                        bound.rightTopPt.setIntY(ruUi.getIntY());
                    }else{
                        bound.leftBottomPt.setIntX(complexPt.mLL.getIntX());
                        bound.leftBottomPt.setIntY(complexPt.mLL.getIntY());
                        bound.rightTopPt.setIntX(complexPt.mRu.getIntX());
                        bound.rightTopPt.setIntY(complexPt.mRu.getIntY());
                    }
                }

                // When no path was found, the level stays at 12 and the center does not move;
                // after the 0.4 reduction and the int cast below, this ends at level 11.
                if (bound != null && complexPt != null) {
                    level = mapView.getZoomToBound(bound, screenWidth, screenHeight);
                    mapstatus.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2;
                    mapstatus.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt
                                    .getIntY()) / 2;
                }

                // Example: a fitted level of 15.7 becomes 15.3 here and 15 after the cast.
                if (level > 3.0f) {
                    level = (float) (level - 0.4);
                }

            }
            // The level is truncated to a whole number here, unlike buildMapStatus, which keeps
            // the fraction.
            mapstatus.level = (int) level;
            mapView.animateTo(mapstatus, 700);
            return mSelectedSegmentIndex;
        } else {

            // Endpoint branch: codes 10 and 19 use the bus endpoints, code 18 the car endpoints,
            // and any other code the walk search points. Each of them sets level 18.
            switch (mSelectedRoutePlan) {
            case 10:
            case 19:
                mapstatus = getBusMapStatus(mSelectedSegmentIndex);
                break;

            case 18:
                mapstatus = getCarMapStatus(mSelectedSegmentIndex);
                break;

            default:
                mapstatus = getWalkMapStatus(mSelectedSegmentIndex);
                break;
            }

        }
        mapView.animateTo(mapstatus, 700);
        return mSelectedSegmentIndex;

    }

    /**
     * Converts a one-based segment index to a list index; for example, 1 becomes 0 and 0 becomes
     * -1.
     */
    private int toZeroBased(int zeroBased) {
        return zeroBased - 1;
    }


    /**
     * 更新路线
     *
     * @param index 更新索引
     * @param data  更新数据
     */
    public void updateCarRouteData(int index, String data) {

        // Refreshes the cached overlay list as a side effect, so refreshTrafficAt can be used
        // afterwards. Out-of-range indexes are ignored, and the data string bypasses
        // carRouteProvider.
        itsOverlays = mapView.getITSRouteOverlays();
        if (itsOverlays != null && itsOverlays.size() > index) {
            ITSRouteOverlay overlay = itsOverlays.get(index);
            overlay.setData(data);
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

    public void showItems(List<OverlayItem> list) {
        // The overlay is created and added once. Each call then removes it if attached, replaces
        // its items and adds it back, so after every call it is attached exactly once with the new
        // items.
        if (itemOverlay == null) {
            itemOverlay = new ItemizedOverlay<OverlayItem>(null, mapView);
            mapView.addOverlay(itemOverlay);
        }

        if (mapView.getOverlays().contains(itemOverlay)) {
            mapView.removeOverlay(itemOverlay);
        }
        itemOverlay.removeAll();
        itemOverlay.addItem(list);
        mapView.addOverlay(itemOverlay);
    }

    public void removeItemOverlay(){
        // Detaches the overlay but keeps the instance, so the next showItems call reuses it.
        mapView.removeOverlay(itemOverlay);
    }



    /**
     * <p>Title: showTapItems<／p>
     * <p>Description: 在个性化覆盖物上添加点击事件<／p>
     *
     * @param list
     */

    public void showTapItems(ArrayList<OverlayItem> list, BaiduMapItemizedOverlay.OnTapListener listener) {
        // Same detach, refill and reattach pattern as showItems, on the shared
        // BaiduMapItemizedOverlay instance. A null listener removes any listener set by an earlier
        // call.
        if (tapOverlay == null) {
            tapOverlay = BaiduMapItemizedOverlay.getInstance();
            mapView.addOverlay(tapOverlay);
        }

        if (mapView.getOverlays().contains(tapOverlay)) {
            mapView.removeOverlay(tapOverlay);
        }
        tapOverlay.removeAll();
        tapOverlay.addItem(list);

        if (listener != null) {
            tapOverlay.setOnTapListener(listener);
        } else {
            tapOverlay.setOnTapListener(null);
        }

        mapView.addOverlay(tapOverlay);
    }

    public void hideTapOverlay() {
        // Hides and empties the tap overlay but leaves it attached to the map view.
        if(tapOverlay != null){
            tapOverlay.hide();
            tapOverlay.removeAll();
        }
    }


    public OverlayItem getTapItem(int index) {
        // Returns null when showTapItems has never run; otherwise the lookup is left to the
        // overlay.
        return tapOverlay != null ? tapOverlay.getItem(index) : null;
    }


    public void zoomToBound(MapBound bound) {
        // Fits the bound to the full screen and clamps the level to the range 3 to 20. For
        // example, 2.5 becomes 3.0, 21 becomes 20.0, and 12.5 becomes 12.1. A null bound leaves
        // the camera where it is.
        if (bound != null) {
            MapStatus status = mapView.getMapStatus();
            float level = mapView.getZoomToBound(bound, screenWidth, screenHeight);
            status.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2;
            status.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2;
            if (level <= 3.0f) {
                level = 3.0f;
            } else if (level >= 20.0f) {
                level = 20.f;
            } else {
                level = (float) (level - 0.4);
            }
            status.level = level;
            mapView.animateTo(status, 700);
        }
    }

    public void moveTo(float level, Point points) {
        // Keeps the current map status except for the center and level, and animates over 700 ms;
        // points must not be null.
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = points.getIntX();
        status.centerPtY = points.getIntY();
        status.level = level;
        mapView.animateTo(status, 700);
    }


    private MapStatus getWalkMapStatus(int selectedSegmentIndex) {
        // Works on a copy of the last search param. For index 0 it centers on the start point, and
        // for any other index on the end point, skipping points that GeoUtils rejects. It also
        // starts its own animation, and zoomToSegment then animates to the same status again.
        MapStatus mapstatus = mapView.getMapStatus();
        RouteSearchParam mRouteSearchParam = new RouteSearchParam();
        mRouteSearchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
        if (mRouteSearchParam != null) {
            if (selectedSegmentIndex == 0) {
                if (mRouteSearchParam.mStartNode != null && GeoUtils.isValidPoint(mRouteSearchParam.mStartNode.pt)) {
                    mapstatus.centerPtX = mRouteSearchParam.mStartNode.pt.getIntX();
                    mapstatus.centerPtY = mRouteSearchParam.mStartNode.pt.getIntY();
                }
            } else {
                if (mRouteSearchParam.mEndNode != null && GeoUtils.isValidPoint(mRouteSearchParam.mEndNode.pt)) {
                    mapstatus.centerPtX = mRouteSearchParam.mEndNode.pt.getIntX();
                    mapstatus.centerPtY = mRouteSearchParam.mEndNode.pt.getIntY();
                }
            }
            mapstatus.level = 18;
            mapView.animateTo(mapstatus, 700);
        }
        mapstatus.level = 18;
        return mapstatus;
    }

    private MapStatus getCarMapStatus(int selectedSegmentIndex) {
        // Index 0 centers on the start of the first step, and any other index on the end of the
        // last step. The level is set to 18 even when no route is found, and then the center stays
        // where it was.
        MapStatus mapstatus = mapView.getMapStatus();
        Car.Routes Route = null;
        int mCarFocus = RouteSearchManager.getInstance().getCarFocus();
        if (WalkNaviModel.hasCarRoute(mCarFocus)) {
          Route = RouteUtil.getCarRoute(mCarFocus);
        }
        if (selectedSegmentIndex == 0) {
            if (Route != null && Route.getLegsCount() > 0) {
                List<Car.Routes.Legs.Steps> stepsList = RouteUtil.getCarSteps(mCarFocus);

                if (stepsList != null && stepsList.size() > 0 && stepsList.get(0) != null) {
                    com.baidu.entity.pb.Car.Routes.Legs.Steps step = stepsList.get(0);
                    mapstatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntX();
                    mapstatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntY();
                }
            }

        } else {
            if (Route != null && Route.getLegsCount() > 0) {
                List<Car.Routes.Legs.Steps> stepsList = RouteUtil.getCarSteps(mCarFocus);

                // The end point is used only when there are at least two steps; with a single step
                // the center does not change.
                if (stepsList != null && stepsList.size() > 1 && stepsList.get(stepsList.size() - 1) != null) {
                    com.baidu.entity.pb.Car.Routes.Legs.Steps step = stepsList.get(stepsList.size() - 1);
                    mapstatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntX();
                    mapstatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntY();
                }
            }

        }
        mapstatus.level = 18;
        return mapstatus;
    }


    private MapStatus getBusMapStatus(int selectedSegmentIndex) {
        // Reads only the first leg of currentBus at selectedBusIndex. Index 0 uses the start of
        // the first step group's first Step, and any other index uses the end of the last group's
        // first Step. The level is always 18.
        MapStatus mapstatus = mapView.getMapStatus();
        com.baidu.entity.pb.Bus.Routes bpbroute = null;
        if (currentBus != null
                    && currentBus.getRoutesCount() > selectedBusIndex)
                bpbroute = currentBus.getRoutes(selectedBusIndex);

        if (selectedSegmentIndex == 0) {

            if (bpbroute != null && bpbroute.getLegsCount() > 0) {
                com.baidu.entity.pb.Bus.Routes.Legs bLegs = bpbroute.getLegsList().get(0);

                if (bLegs != null && bLegs.getStepsCount() > 0) {
                    List<com.baidu.entity.pb.Bus.Routes.Legs.Steps> stepsList = bLegs.getStepsList();
                    if (stepsList != null && stepsList.size() > 0 && stepsList.get(0).getStepCount() > 0) {
                        com.baidu.entity.pb.Bus.Routes.Legs.Steps.Step step = stepsList.get(0).getStep(0);
                        mapstatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntX();
                        mapstatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntY();
                    }
                }

            }
        } else {
            if (bpbroute != null && bpbroute.getLegsCount() > 0) {
                com.baidu.entity.pb.Bus.Routes.Legs bLegs = bpbroute.getLegsList().get(0);

                if (bLegs != null && bLegs.getStepsCount() > 0) {
                    List<com.baidu.entity.pb.Bus.Routes.Legs.Steps> stepsList = bLegs.getStepsList();
                    // As with cars, the end point needs at least two step groups, and the last
                    // group must hold at least one Step.
                    if (stepsList != null && stepsList.size()>1 && stepsList.get(stepsList.size()-1).getStepCount() > 0 && stepsList.get(stepsList.size() - 1) != null) {
                        com.baidu.entity.pb.Bus.Routes.Legs.Steps.Step step = stepsList.get(stepsList.size()-1).getStep(0);
                        mapstatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntX();
                        mapstatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntY();
                    }

                }

            }
        }
        mapstatus.level = 18;
        return mapstatus;
    }

    public void setRouteFocus(int routePlan,int segIndex,boolean focus){
        // segIndex is already zero-based here. For code 18, focus goes only to the traffic overlay
        // whose index equals the car focus in RouteSearchManager; any other code focuses the plain
        // route overlay.
        List<ITSRouteOverlay> routes = mapView.getITSRouteOverlays();
        RouteOverlay overlay = (RouteOverlay)mapView.getOverlay(RouteOverlay.class);
        if(18 == routePlan){
            if(routes != null){
                for(int i = 0; i < routes.size(); i++){
                    ITSRouteOverlay route = routes.get(i);
                    if(RouteSearchManager.getInstance().getCarFocus() == i){
                        route.setFocus(segIndex, focus);
                    }
                }
            }
        }else{
            if (overlay != null) {
                overlay.setFocus(segIndex, focus);
            }
        }
    }

    public void setSegmentFocus(int routePlan,int segIndex,boolean focus){
        // Converts the one-based segment index before delegating; for example, segment 2 focuses
        // element 1.
        setRouteFocus(routePlan, toZeroBased(segIndex), focus);
    }
}
