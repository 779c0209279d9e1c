/*
 * Shows a route one segment at a time on a map. The bottom ViewPager holds one page per segment
 * and wraps around, and swipes, the previous/next buttons and taps on route nodes all move the
 * same current segment in RouteDetailModel. onViewStateRestored fills the model from the page
 * arguments, wires the views and a custom map listener, then shows the route layer 400 ms later.
 * Street view loading shows a progress dialog backed by a 10-second timer, and the result comes
 * either at once from PanoramaController or later through EventBus events. EventBus registration
 * in onCreateView is undone in onDestroyView, and the map's earlier listener is put back on
 * detach.
 */
package com.baidu.baidumaps.route.page;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.baidumaps.common.widget.CirclePageIndicator;
import com.baidu.baidumaps.mylocation.event.HideBarEvent;
import com.baidu.baidumaps.mylocation.event.LocationBarShowEvent;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.controller.RouteDetailModel;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baiduwalknavi.event.RouteInfoEvent;
import com.baidu.baiduwalknavi.event.RouteInfoFailEvent;
import com.baidu.baiduwalknavi.foot.PanoramaController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.PositionStatusEvent;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailSegmentMapPage extends BasePage implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Enabled or disabled only by updateNavButtons, from the segment count and the current
     * segment.
     */
    private ImageView preStepButton = null;
    private ImageView nextStepButton = null;
    /**
     * Inflated from the layout in initViews, and replaced by a new instance in rebuildMapLayout
     * when the configuration changes.
     */
    private DefaultMapLayout mapLayout = null;
    /**
     * Holds the segment list, the current segment and the mode flags. It is created only if still
     * null, so a page that is navigated back to keeps its model and skips initData.
     */
    private RouteDetailModel routeModel = null;
    private ViewPager segmentPager;
    private CirclePageIndicator pageIndicator;
    /**
     * The listener the map layout had before SegmentMapViewListener was installed. onDetach puts
     * it back.
     */
    private BaseMapViewListener savedMapViewListener;
    private View rootView = null;
    /**
     * The delayed runnable posted on rootView. cancelPendingInit removes it so it cannot run after
     * the view is destroyed.
     */
    private SegmentInitTask initTask;
    private MyLocationBar myLocationBar = null;
    /**
     * A daemon Timer, created on the first street view request and cancelled and nulled in
     * onDestroyView, so a later request makes a new one.
     */
    private Timer timeoutTimer;
    /**
     * At most one timeout is live at a time: every street view request cancels the previous task
     * before it schedules a new one.
     */
    private StreetScapeTimeoutTask timeoutTask;

    private RouteSegmentPagerAdapter pagerAdapter;
    /**
     * Cancelling the progress dialog also cancels the pending timeout, so no late
     * RouteInfoFailEvent shows a failure toast after the user gave up.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
        }
    };


    /* package */ class StreetScapeTimeoutTask extends TimerTask {

        /**
         * Runs on the Timer thread. It only posts RouteInfoFailEvent, whose main-thread handler
         * dismisses the dialog and shows the toast.
         */
        @Override
        public void run() {
            EventBus.getDefault().post(new RouteInfoFailEvent());
        }
    }

    /* package */ class RouteSegmentPagerAdapter extends PagerAdapter {
        /**
         * Built on first use and then shared by every page the adapter creates.
         */
        private View.OnClickListener streetScapeClickListener = null;

        @Override
        public int getCount() {
            // With more than one segment, two extra wraparound pages are added. Page 0 repeats the
            // last segment and the final page repeats the first. Example with 3 segments: 5 pages
            // showing segments 2, 0, 1, 2, 0.
            if (routeModel.getSegmentCount() > 1) {
                return routeModel.getSegmentCount() + 2;  //加两个重复页，用于滑动循环
            } else {
                // With zero or one segment there are no wraparound pages, so page index equals
                // segment index.
                return routeModel.getSegmentCount();
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own root view, as returned by instantiateItem.
            return arg0 == ((View) arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every call inflates a new view, so pages are never reused from a cache here.
            View rootView = View.inflate(getActivity(), R.layout.bottom_layer_segment_page, null);

            // Wraparound pages map back to real segments, so both copies of a segment show the
            // same text and icon.
            int index = pageToSegmentIndex(position);

            // 文字内容
            TextView tv = (TextView) rootView.findViewById(R.id.tv_buslinedetail_map_route_info);
            tv.setText(routeModel.getSegmentText(index));

            // 小图标
            ImageView iv = (ImageView) rootView.findViewById(R.id.iv_buslinedetail_map_route_type);
            iv.setBackgroundResource(routeModel.getSegmentIcon(index));

            // 街景点击
            RelativeLayout ss = (RelativeLayout) rootView.findViewById(R.id.ItemStreetscape_ly);
            ss.setOnClickListener(getStreetScapeClickListener());
            // The street view entry is hidden for segments with no street scape. When it is shown,
            // a show event is logged under a key chosen by routeSegMode.
            if (routeModel.getStreetScapeCount(index) <= 0) {
                ss.setVisibility(View.GONE);
            } else {
                if (routeModel.routeSegMode) {
                    ControlLogStatistics.getInstance().addLog("FootRouteSegPG.streeScapeShow");
                } else {
                    ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.streeScapeShow");
                }
                ss.setVisibility(View.VISIBLE);
            }

            ((ViewPager) container).addView(rootView, 0);
            // The view is added at child index 0 of the pager and returned as the page key that
            // isViewFromObject compares against.
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        /**
         * Opens street view for the model's current segment, not for the page the tapped view
         * belongs to. It relies on onPageSelected keeping those two in step.
         */
        private View.OnClickListener getStreetScapeClickListener() {
            if (streetScapeClickListener == null) {
                streetScapeClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 打开街景
                        if (routeModel.routeSegMode) {
                            ControlLogStatistics.getInstance().addLog("FootRouteSegPG.streeScape");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.streeScape");
                        }
                        // Nothing happens without an activity, because both the dialog and the
                        // panorama need one.
                        if (getActivity() != null) {
                            MProgressDialog.show(getActivity(), null, "正在加载街景",
                                    cancelListener);
                            // Timer(true) runs its thread as a daemon, so the pending timeout does
                            // not keep the process alive.
                            if (timeoutTimer == null) {
                                timeoutTimer = new Timer(true);
                            }
                            // Cancels any earlier timeout first, so only the latest request's
                            // deadline can post a failure.
                            if (timeoutTimer != null && timeoutTask != null) {
                                timeoutTask.cancel();
                            }
                            timeoutTask = new StreetScapeTimeoutTask();
                            // Gives the load 10000 ms. If neither an immediate success nor a
                            // RouteInfoEvent arrives by then, the task posts RouteInfoFailEvent.
                            timeoutTimer.schedule(timeoutTask, 10000);
                            PanoramaController.getInstance().setRouteMode(routeModel.routeSegMode);
                            // The street view of the current segment's first point.
                            int index = routeModel.getCurrentSegment();
                            // A negative current segment skips loading. The dialog then stays
                            // until the timeout fires or the user cancels it.
                            if (index >= 0) {
                                boolean success = PanoramaController.getInstance().loadStreetScape(index);
                                // True means the panorama data is ready now, so the timeout is
                                // cancelled and the panorama opens at once. False leaves the
                                // dialog up and waits for RouteInfoEvent or the timeout.
                                if (success) {
                                    if (timeoutTask != null) {
                                        timeoutTask.cancel();
                                    }
                                    MProgressDialog.dismiss();
                                    Bundle streetScapeBundle = PanoramaController.getInstance().getStreetScapeBundle();
                                    PanoramaController.openPanorama(getActivity(), streetScapeBundle);
                                }
                            }
                        }
                    }
                };
            }
            return streetScapeClickListener;
        }

    }

    /**
     * Posted with a 400 ms delay from onViewStateRestored, and only shows the model's route layer.
     */
    private class SegmentInitTask implements Runnable {

        @Override
        public void run() {
            if (routeModel != null) {
                routeModel.showRouteLayer();
            }
        }

    }

    /**
     * Installed on the map layout. Most overrides drop taps unless routeSegMode is set, and
     * otherwise hand them to MapViewListener2.
     */
    private class SegmentMapViewListener extends MapViewListener2 {

        @Override
        public void onClickedRouteObj(List<MapObj> mapObjs) {
            //用户点击地图上的路线节点时触发
            if (!routeModel.routeSegMode || mapObjs == null || mapObjs.size() <= 0) {
                return;
            }
            //取第一个点击对象
            MapObj mapObj = mapObjs.get(0);
            // Only the first hit object counts, and only a route object of type "mcar" with status
            // 2 changes the segment. Its index is used directly as the segment index.
            if (mapObj != null && "mcar".equals(mapObj.routeType)
                    && mapObj.status == 2) {

                //切换到指定的路段
                routeModel.setCurrentSegment(mapObj.index);

                // The model is updated first, then the pager is moved to the matching page
                // (segment s goes to page s+1 when looping). Any page change fires onPageSelected,
                // which sets the same segment again.
                routeModel.refreshSegment();

                //刷新bottom layer的文字和图标
                segmentPager.setCurrentItem(segmentToPageIndex(mapObj.index), true);

                //修改当前的定位图标
                EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
            }
        }

        @Override
        protected void onLocationPointClick(MapObj mapObj) {
            // The default location-point handling runs only in segment mode.
            if (!routeModel.routeSegMode) {
                return;
            }
            super.onLocationPointClick(mapObj);
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            // Ignored outside segment mode or while the map is in street road view. The marker
            // text is the key used to look up the saved favorite, and the method returns if no
            // favorite matches.
            if (!routeModel.routeSegMode || MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                return;
            }
            FavSyncPoi favPoi = FavoritePois.getPoiInstance().getFavPoiInfo(mapObj.strText);
            if (favPoi == null) {
                return;
            }
            // Builds the arguments for PoiDetailMapPage from the favorite and the tapped point.
            // The havafav and fromfav flags and the FavKey entry mark the detail page as opened
            // from a favorite.
            Bundle args = new Bundle();
            args.putString("poi_name", favPoi.poiName);
            args.putString("uid", favPoi.poiId);
            args.putString("floor_id", favPoi.floorId);
            args.putSerializable("building_id", favPoi.buildingId);
            args.putInt("poi_x", mapObj.geoPt.getIntX());
            args.putInt("poi_y", mapObj.geoPt.getIntY());
            args.putInt("node_type", mapObj.nType);
            args.putBoolean("from_map", true);
            args.putInt("havafav", 1);
            args.putString("fav_poi_name", favPoi.poiName);
            args.putInt("city_id", favPoi.cityid);
            args.putString("poi_addr", favPoi.content);
            args.putInt("poi_type", favPoi.poiType);
            args.putInt("fromfav", 1);
            args.putString("FavKey", mapObj.strText);
            // changeMode is added only when true, so the receiving page sees no key at all
            // otherwise.
            if (routeModel.changeMode) {
                args.putBoolean("changeMode", true);
            }
            // Extra details come only from the favorite's stored JSON. Each field is copied only
            // when non-empty or non-zero, so a missing value leaves its key absent.
            if (!TextUtils.isEmpty(favPoi.poiJsonData)) {
                FavPoiInfo favPoiInfo = FavPoiInfoUtils.parseJsonToFavPoiInfo(favPoi.poiJsonData);
                if (favPoiInfo.resultType != 0) {
                    args.putInt("search_type", favPoiInfo.resultType);
                }
                if (!TextUtils.isEmpty(favPoiInfo.placeName)) {
                    args.putString("place_name", favPoiInfo.placeName);
                }
                if (!TextUtils.isEmpty(favPoiInfo.placeRate)) {
                    args.putString("place_rate", favPoiInfo.placeRate);
                }
                if (!TextUtils.isEmpty(favPoiInfo.placePrice)) {
                    args.putString("price", favPoiInfo.placePrice);
                }
                if (!TextUtils.isEmpty(favPoiInfo.tel)) {
                    args.putString("tel", favPoiInfo.tel);
                }
                if (favPoiInfo.commentNum != 0) {
                    args.putInt("CommentNum", favPoiInfo.commentNum);
                }
                if (!TextUtils.isEmpty(favPoiInfo.imageUrl)) {
                    args.putString("ImageUrl", favPoiInfo.imageUrl);
                }
                if (!TextUtils.isEmpty(favPoiInfo.jsonResult)) {
                    args.putString("JsonData", favPoiInfo.jsonResult);
                }

            }

            // Opens the POI detail page with the collected arguments.
            TaskManagerFactory.getTaskManager().navigateTo(mContext,
                    PoiDetailMapPage.class.getName(), args);
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            // Uses the same mode and street-road guard as favorite clicks.
            if (!routeModel.routeSegMode || MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                return;
            }

            // The regex "\\\\" matches one literal backslash, so every backslash is removed from
            // the marker text. The change is written back into mapObj.
            mapObj.strText = mapObj.strText.replaceAll("\\\\", "");
            //跳转到poi详情
            Bundle args = new Bundle();
            args.putString("poi_name", mapObj.strText);
            args.putString("uid", mapObj.strUid);
            args.putInt("poi_x", mapObj.geoPt.getIntX());
            args.putInt("poi_y", mapObj.geoPt.getIntY());
            args.putInt("node_type", mapObj.nType);
            args.putBoolean("from_map", true);
            if (routeModel.changeMode) {
                args.putBoolean("changeMode", true);
            }

            // Opens the detail page before the statistics are logged.
            TaskManagerFactory.getTaskManager().navigateTo(mContext,
                    PoiDetailMapPage.class.getName(), args);


            // Records two log events, and before each one adds its own uid and zoom-level
            // arguments.
            ControlLogStatistics.getInstance().addArg("uid", mapObj.strUid);
            ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            ControlLogStatistics.getInstance().addLog("map_markpoi_click");
            ControlLogStatistics.getInstance().addArg("uid", mapObj.strUid);
            ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            ControlLogStatistics.getInstance().addLog("mapview_map_clickable_poi");
        }

        @Override
        protected void onGeoPointClick(GeoPoint geoPt) {
            // Unlike the other handlers there is no routeSegMode check: any plain map point opens
            // a detail page except in street road view.
            if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                return;
            }
            Bundle args = new Bundle();
            // Longitude and latitude are cast to int and passed as the poi_x and poi_y
            // coordinates.
            args.putInt("poi_x", (int) geoPt.getLongitude());
            args.putInt("poi_y", (int) geoPt.getLatitude());
            args.putBoolean("from_geo", true);
            if (routeModel.changeMode) {
                args.putBoolean("changeMode", true);
            }
            TaskManagerFactory.getTaskManager().navigateTo(mContext,
                    PoiDetailMapPage.class.getName(), args);
        }

        @Override
        public void onClickedBackground(int x, int y) {
            // This and the following overrides share one pattern: drop the tap outside segment
            // mode, otherwise fall back to MapViewListener2.
            if (!routeModel.routeSegMode) {
                return;
            }
            super.onClickedBackground(x, y);
        }

        @Override
        public void onClickedPopup(int arg0) {
            if (!routeModel.routeSegMode) {
                return;
            }
            super.onClickedPopup(arg0);
        }

        @Override
        public void onClickedItem(int type, GeoPoint ptGeo, int nOverlayItem) {
            if (!routeModel.routeSegMode) {
                return;
            }
            super.onClickedItem(type, ptGeo, nOverlayItem);
        }

        @Override
        public void onClickedItsMapObj(List<ItsMapObj> itsObj) {
            if (!routeModel.routeSegMode) {
                return;
            }
            super.onClickedItsMapObj(itsObj);
        }

        @Override
        public void onClickedPoiObj(List<MapObj> poiObj) {
            if (!routeModel.routeSegMode) {
                return;
            }
            super.onClickedPoiObj(poiObj);
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
            if (!routeModel.routeSegMode) {
                return;
            }
            super.onClickedRouteLabelObj(routeObjArray);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the page, stops the container from taking clicks and registers for events.
        // onDestroyView removes the registration.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_busroute_detail_segment_map, container, false);
        if (null != container) {
            container.setClickable(false);
        }
        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLocationBar.postPendingEvent();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The main setup. The model must exist and be filled before initViews, because initViews
        // reads the title and the current segment from it.
        super.onViewStateRestored(savedInstanceState);
        if (routeModel == null) {
            routeModel = new RouteDetailModel();
        }
        Bundle bundle = getArguments();
        // initData runs only on a fresh navigation that has arguments. A false result asks the
        // task to go back.
        if (!isNavigateBack() && bundle != null && !routeModel.initData(bundle)) {
            goBack();
        }

        initViews();

        prepareData();

        // Map state and the route overlay are set up after the views exist. The route layer itself
        // is shown later by initTask.
        routeModel.initMapState();
        routeModel.initRouteOverlay();

        // 延迟显示路线图层
        initTask = new SegmentInitTask();
        rootView.postDelayed(initTask, 400);

        // Route type 18 also refreshes the car routes. reloadRouteSegments uses the same type
        // test.
        if (routeModel.routeType == 18) {
            routeModel.refreshCarRoutes();
        }

        // Runs last, once the current segment is known and both buttons exist.
        updateNavButtons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The map layout is rebuilt for the new configuration, then the control hiding is applied
        // again to the new layout.
        super.onConfigurationChanged(newConfig);
        rebuildMapLayout();
        updateLayerVisibility();
    }

    /**
     * Does nothing before initViews has run. Otherwise it swaps in a new DefaultMapLayout in the
     * same RelativeLayout parent, placed between the top and bottom bars. savedMapViewListener is
     * then taken from the new layout, so onDetach restores that layout's own listener.
     */
    private void rebuildMapLayout() {
        if (null != mapLayout) {
            RelativeLayout parent = (RelativeLayout) mapLayout.getParent();
            parent.removeView(mapLayout);

            mapLayout = new DefaultMapLayout(getActivity());
            mapLayout.setActivity(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R.id.buslinedetail_map_bottom);
            params.addRule(RelativeLayout.BELOW, R.id.buslinedetail_map_top);
            parent.addView(mapLayout, params);
            // 设置MapView监听器
            savedMapViewListener = mapLayout.getMapViewListener();
            mapLayout.setClearButtonVisible(false);
            mapLayout.setMapViewListener(new SegmentMapViewListener());
        }
    }

    private void initViews() {

        // 获取地图并设置监听器
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.map_layout);
        mapLayout.setPageTag(getPageLogTag());

        // 设置MapView监听器
        savedMapViewListener = mapLayout.getMapViewListener();
        mapLayout.initMapStatus();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setMapViewListener(new SegmentMapViewListener());

        // 初始化TobBar
        View backButton = rootView.findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(this);
        // Both right-hand top bar items are hidden on this page.
        rootView.findViewById(R.id.tv_topbar_right_map_layout).setVisibility(View.INVISIBLE);

        // 设置图层区域
        updateLayerVisibility();

        // 设置标题
        TextView title = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        title.setText(routeModel.getTitle());
        rootView.findViewById(R.id.tv_topbar_right_map).setVisibility(View.INVISIBLE);

        preStepButton = (ImageView) rootView.findViewById(R.id.btn_buslinedetail_map_pre_step);  //上一步
        preStepButton.setOnClickListener(this);
        nextStepButton = (ImageView) rootView.findViewById(R.id.btn_buslinedetail_map_next_step);  //下一步
        nextStepButton.setOnClickListener(this);

        // 设置可滑动多页的路段简介
        segmentPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The pager starts on the page of the model's current segment. Example: segment 0 of 3
        // opens on page 1, because page 0 is the wraparound copy.
        pagerAdapter = new RouteSegmentPagerAdapter();
        segmentPager.setAdapter(pagerAdapter);
        segmentPager.setOnPageChangeListener(this);
        segmentPager.setCurrentItem(segmentToPageIndex(routeModel.getCurrentSegment()), true);

        // 设置indicator
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        // The circle indicator is always hidden on this page.
        pageIndicator.setVisibility(View.GONE);
    }

    private void updateLayerVisibility() {
        // Only outside segment mode are the location, road-condition and layer controls hidden.
        // onStop makes them visible again.
        if (!routeModel.routeSegMode && null != mapLayout) {
            mapLayout.findViewById(R.id.location).setVisibility(View.INVISIBLE);
            mapLayout.findViewById(R.id.road_condition).setVisibility(View.INVISIBLE);
            mapLayout.findViewById(R.id.road_condition_container).setVisibility(View.GONE);
            mapLayout.findViewById(R.id.rl_layer).setVisibility(View.INVISIBLE);
        }
    }

    private void prepareData() {
    }

    @Override
    public boolean onBackPressed() {
        // While the location bar is bound, back only hides the bar and is consumed.
        if (myLocationBar != null && myLocationBar.isBound()) {
            onEventMainThread(new HideBarEvent());
            return true;
        } else {
            if (routeModel != null) {
                // Route type 9 logs the back press under a key chosen by routeSegMode.
                if (routeModel.routeType == 9) {
                    if (routeModel.routeSegMode) {
                        ControlLogStatistics.getInstance().addLog("FootRouteSegPG.back");
                    } else {
                        ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.back");
                    }
                }
                // The model's back bundle is handed to the previous page. Unlike the top bar back
                // button, the model is not released here; onDestroyView releases it.
                Bundle bundle = routeModel.getBackBundle();
                setBackwardArguments(bundle);
            }
            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Follows the same steps as the adapter's street view listener: show the dialog, arm
            // the 10 s timeout, then try an immediate load of the current segment.
            case R.id.ItemStreetscape_ly:
                //打开街景
                if (routeModel.routeSegMode) {
                    ControlLogStatistics.getInstance().addLog("FootRouteSegPG" + ".streeScape");
                } else {
                    ControlLogStatistics.getInstance().addLog("FootNaviRoutePG" + ".streeScape");
                }
                if (getActivity() != null) {
                    MProgressDialog.show(getActivity(), null, "正在加载街景", cancelListener);
                    if (timeoutTimer == null) {
                        timeoutTimer = new Timer(true);
                    }
                    if (timeoutTimer != null) {
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                        }
                    }
                    timeoutTask = new StreetScapeTimeoutTask();
                    timeoutTimer.schedule(timeoutTask, 10 * 1000);
                    PanoramaController.getInstance().setRouteMode(routeModel.routeSegMode);
                    int index = routeModel.getCurrentSegment();
                    if (index >= 0) {
                        boolean success = PanoramaController.getInstance().loadStreetScape(index);
                        if (success) {
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                            }
                            MProgressDialog.dismiss();
                            Bundle streetScapeBundle = PanoramaController.getInstance().getStreetScapeBundle();
                            PanoramaController.openPanorama(getActivity(), streetScapeBundle);
                        }
                    }
                }
                break;
            case R.id.btn_buslinedetail_map_pre_step: //上一步
                ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG" + ".routePrevBtn");
                // The model moves first, then the pager moves one page left. onPageSelected then
                // sets the segment from the page, so pager and model agree. Example with 3
                // segments: segment 0 on page 1 moves to page 0, which maps to segment 2, and the
                // idle handler then jumps to page 3.
                routeModel.prevSegment();
                segmentPager.setCurrentItem(segmentPager.getCurrentItem() - 1, true);
                //修改当前的定位图标
                EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                break;
            case R.id.btn_buslinedetail_map_next_step: //下一步
                ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG" + ".routeNextBtn");
                // Mirrors the previous step. Example with 3 segments: segment 2 on page 3 moves to
                // page 4, which maps to segment 0, and the idle handler then jumps to page 1.
                routeModel.nextSegment();
                segmentPager.setCurrentItem(segmentPager.getCurrentItem() + 1, true);
                //修改当前的定位图标
                EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                break;
            case R.id.iv_topbar_left_back:
                // Releases the model before returning with its back bundle. Without a model it
                // goes back with no arguments.
                if (routeModel != null) {
                    if (routeModel.routeType == 9) {
                        if (routeModel.routeSegMode) {
                            ControlLogStatistics.getInstance().addLog("FootRouteSegPG.back");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.back");
                        }
                    }
                    Bundle bundle = routeModel.getBackBundle();
                    routeModel.release();
                    getTask().goBack(bundle);
                } else {
                    getTask().goBack();
                }
                break;
            default:
                break;
        }
    }

    private int pageToSegmentIndex(int pageIndex) {
        int index;
        // Reverses the wraparound layout. With 3 segments: page 0 gives 2, page 4 gives 0 and page
        // 2 gives 1. With one segment or none the index passes through.
        if (routeModel.getSegmentCount() > 1) {
            if (pageIndex == 0) {
                index = routeModel.getSegmentCount() - 1;
            } else if (pageIndex == routeModel.getSegmentCount() + 1) {
                index = 0;
            } else {
                index = pageIndex - 1;
            }
        } else {
            index = pageIndex;
        }
        return index;
    }

    private int segmentToPageIndex(int segmentIndex) {
        // Gives the real page of a segment, never a wraparound copy. With more than one segment,
        // segment s is on page s+1.
        if (routeModel.getSegmentCount() > 1) {
            return segmentIndex + 1;
        }
        return segmentIndex;
    }

    /**
     * 更新底部的上一步下一步按钮
     */
    private void updateNavButtons() {
        // Both tests also require at most one segment, so with two or more segments both buttons
        // stay enabled because paging wraps around. With one segment at index 0, both buttons are
        // disabled.
        if (routeModel.getCurrentSegment() <= 0 && routeModel.getSegmentCount() <= 1) {
            preStepButton.setEnabled(false);
        } else {
            preStepButton.setEnabled(true);
        }

        if (routeModel.getCurrentSegment() >= routeModel.getSegmentCount() - 1 && routeModel.getSegmentCount() <= 1) {
            nextStepButton.setEnabled(false);
        } else {
            nextStepButton.setEnabled(true);
        }
    }

    private void reloadRouteSegments() {
        // Only a ready current route of type 18 is refreshed, using the car focus taken from
        // RouteSearchManager.
        if (RouteUtil.isRouteReady(RouteUtil.getCurrentRoute()) && routeModel.routeType == 18) {
            routeModel.setCarFocus(RouteSearchManager.getInstance().getCarFocus());
            routeModel.refreshCarRoutes();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both the route and the map are paused. onResume resumes only the route.
        if (routeModel != null) {
            routeModel.pauseRoute();
            routeModel.pauseMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        routeModel.resumeRoute();
    }

    @Override
    public void onDestroyView() {
        // Stops everything that could call back into the dead view: the delayed init, the street
        // view timeout and its timer thread, and EventBus delivery. Then it releases the model.
        super.onDestroyView();
        cancelPendingInit();
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        EventBus.getDefault().unregister(this);
        releaseRouteModel();
    }

    @Override
    public void onStop() {
        // Undoes the control hiding from updateLayerVisibility before the page stops. Both
        // branches end in super.onStop.
        if (!routeModel.routeSegMode && null != mapLayout) {
            mapLayout.findViewById(R.id.location).setVisibility(View.VISIBLE);
            mapLayout.findViewById(R.id.road_condition).setVisibility(View.VISIBLE);
            mapLayout.findViewById(R.id.road_condition_container).setVisibility(View.VISIBLE);
            mapLayout.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
            super.onStop();
        } else {
            super.onStop();
        }

    }

    private void cancelPendingInit() {
        // Does nothing if the view was never created. removeCallbacks is a no-op if initTask has
        // already run.
        if (rootView != null) {
            rootView.removeCallbacks(initTask);
        }
    }

    @Override
    public void onDetach() {
        // Puts the listener saved in initViews or rebuildMapLayout back onto the map layout.
        if (mapLayout != null) {
            mapLayout.setMapViewListener(savedMapViewListener);
        }
        super.onDetach();
    }

    public void onEventMainThread(RouteData msg) {
        // Type 1013 redraws the pager pages and posts the position status. Type 1014 reloads the
        // car segments. Any other type is ignored.
        switch (msg.type) {
            case 1013:
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                //修改当前的定位图标
                EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                break;
            case 1014:
                reloadRouteSegments();
                break;
            default:
                break;
        }
    }

    private void onEventMainThread(LocationBarShowEvent e) {
        if (myLocationBar != null) {
            // Binds the location bar to the event and swaps it in for the normal bar.
            // onBackPressed undoes this through the HideBarEvent handler.
            myLocationBar.bind(getActivity(), e);
            myLocationBar.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);
        }
    }

    private void onEventMainThread(HideBarEvent e) {
        if (myLocationBar != null) {
            // Releases the bar and shows the normal bar again. onBackPressed also calls this
            // directly.
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.VISIBLE);
        }
    }

    private void onEventMainThread(RouteInfoFailEvent event) {
        // A late failure after the page has lost its activity is dropped silently.
        if (event == null || getActivity() == null) {
            return;
        }
        // Reached when the 10 s timeout task fires.
        MProgressDialog.dismiss();
        MToast.show(getActivity(), "街景加载失败");
    }

    private void onEventMainThread(RouteInfoEvent event) {
        // The asynchronous success path, used when loadStreetScape returned false. Events without
        // data or without an activity are ignored.
        if (event == null || event.getData() == null || getActivity() == null) {
            return;
        }
        MProgressDialog.dismiss();
        // Cancels the timeout so no failure toast follows the panorama.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        PanoramaController.openPanorama(getActivity(), event.getData());
    }

    @Override
    public String getPageLogTag() {
        // Route type 9 splits its log tag by routeSegMode. Every other type, or no model, uses the
        // generic segment map tag.
        if (routeModel != null && routeModel.routeType == 9) {
            if (routeModel.routeSegMode) {
                return "FootRouteSegPG";
            } else {
                return "FootNaviRoutePG";
            }
        }
        return "RouteSegmentMapPG";
    }

    private void releaseRouteModel() {
        // Safe to call more than once in the page's own flow; the top bar back button and
        // onDestroyView can both reach release.
        if (routeModel != null) {
            routeModel.release();
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // The parameter is the scroll state, not a position. Once scrolling stops on a wraparound
        // page, the pager jumps without animation to the real page of the same segment. With 3
        // segments, page 0 goes to page 3 and page 4 goes to page 1.
        if (position == ViewPager.SCROLL_STATE_IDLE) {
            int pageIndex = segmentPager.getCurrentItem();
            if (pageIndex == 0) {
                segmentPager.setCurrentItem(routeModel.getSegmentCount(), false);
            } else if (pageIndex == routeModel.getSegmentCount() + 1) {
                segmentPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change ends here: swipes, the step buttons, map taps and wraparound jumps.
        // The model's current segment, the button state and the segment display all follow the
        // selected page.
        routeModel.setCurrentSegment(pageToSegmentIndex(position));
        updateNavButtons();
        routeModel.refreshSegment();
        //修改当前的定位图标
        EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
    }
}
