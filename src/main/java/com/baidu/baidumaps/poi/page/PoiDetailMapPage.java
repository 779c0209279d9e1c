/*
 * Shows one place, or a result list, on the map, with a top search bar, a map layout in the middle
 * and a swipeable pager of cards at the bottom. A single PoiDetailMapController holds the page
 * state, and the page registers itself as that controller's observer: update() receives integer
 * codes that repaint the views, move marker focus or fill in route times. Map clicks in
 * PoiDetailMapListener, card swipes and floor events all build an argument bundle and go through
 * showPlaceDetail, which reloads the controller state, redraws overlays and posts refreshView. The
 * lifecycle pairs its registrations: EventBus in onCreateView and onDestroyView, SearchResolver in
 * onResume and onPause, and every posted runnable is removed in onDestroyView.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.baidumaps.common.widget.CircleViewPager;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.baidumaps.common.widget.GoBackTopbar;
import com.baidu.baidumaps.mylocation.event.HideBarEvent;
import com.baidu.baidumaps.mylocation.event.LocationBarShowEvent;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.poi.adapter.MoreLinesToggle;
import com.baidu.baidumaps.poi.adapter.PoiDetailMapPagerAdapter;
import com.baidu.baidumaps.poi.controller.PoiDetailMapController;
import com.baidu.baidumaps.route.util.BusRouteUtils;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.beans.map.FloorGuideViewStatusEvent;
import com.baidu.mapframework.common.beans.map.FloorPoiResultEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiChildPointOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Map page that also listens to its own card pager's page changes and acts as the MoreLinesToggle
 * for the cards it binds.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiDetailMapPage extends ComBasePage implements
                                            ViewPager.OnPageChangeListener,
                                            MoreLinesToggle{
    /**
     * Kept across view recreation: onCreateView reuses it and first detaches it from any old
     * parent so it can be returned again.
     */
    protected View rootView;
    /**
     * Rebuilt by setupMapLayout on every view creation and configuration change, and removed from
     * rootView in onDestroyView.
     */
    DefaultMapLayout mapLayout;
    private GoBackTopbar goBackBar;
    /**
     * While bound, the back key hides this bar instead of leaving the page, and the card pager is
     * hidden behind it.
     */
    private MyLocationBar myLocationBar = null;
    /**
     * Posted rather than called, so refreshView runs on the UI thread after the current work
     * finishes; removed in onDestroyView so it cannot run on a torn-down page.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshView();
        }
    };
    /**
     * Picks the style mode from state: changeMode gives 3; otherwise && binds tighter than ||, so
     * fromSearchList alone gives 2, as does fromSearch without fromMapClick; everything else gives
     * 1.
     */
    private Runnable updateStateRunnable = new Runnable() {

        @Override
        public void run() {
            if(poiDetailModel.changeMode){
                poiDetailModel.setStyleMode(3);
            }else{
                if(!poiDetailModel.getState().fromMapClick && poiDetailModel.getState().fromSearch
                        || poiDetailModel.getState().fromSearchList){
                    poiDetailModel.setStyleMode(2);
                }else{
                    poiDetailModel.setStyleMode(1);
                }
            }
        }
    };
    /**
     * Runs 500 ms after update code 3 and highlights the selected marker; the PoiOverlay does not
     * hold the special contents, so they are subtracted from poiIndex, e.g. 2 special items and
     * poiIndex 5 focus overlay item 3.
     */
    private Runnable focusRunnable = new Runnable() {

        @Override
        public void run() {
        	//地图上标注的高亮状态
            final PoiOverlay poiOverlay = (PoiOverlay) MapViewFactory.getInstance()
                    .getMapView().getOverlay(PoiOverlay.class);
            if (poiOverlay != null) {
                if (poiDetailModel != null && poiDetailModel.getSpecialContents() != null
                        && !poiDetailModel.getSpecialContents().isEmpty()
                        && poiDetailModel.getState().poiIndex - poiDetailModel.getSpecialContents().size() >= 0){
                    // A city entry shows a single marker, so index 0 is focused whatever poiIndex
                    // holds.
                    if(poiDetailModel.getState().isCityEntry){
                        poiOverlay.setFocus(0, true);
                    }else{
                        poiOverlay.setFocus(poiDetailModel.getState().poiIndex
                        		- poiDetailModel.getSpecialContents().size(), true);
                    }
                }else{
                	//是否为城市词条
                    if(poiDetailModel.getState().isCityEntry){
                        poiOverlay.setFocus(0, true);
                    }else{
                        poiOverlay.setFocus(poiDetailModel.getState().poiIndex, true);
                    }
                }
            }
            // For a child place, the child marker is focused and the itemized overlay is cleared
            // and given exactly one pin at the detail geo point, so stale pins from an earlier
            // child disappear.
            PoiChildPointOverlay poiChildPointOverlay = (PoiChildPointOverlay) MapViewFactory.getInstance()
                    .getMapView().getOverlay(PoiChildPointOverlay.class);
            if (poiChildPointOverlay != null) {
                if(poiDetailModel.getState().isChildPoi){
                    poiChildPointOverlay.setFocus(poiDetailModel.getState().childIndex, true);
                  // The GeoPoint constructor here takes the Y coordinate first, then X.
                  GeoPoint geoPt = new GeoPoint(poiDetailModel.getState().detailInfo.geo.getIntY(), poiDetailModel.getState().detailInfo.geo.getIntX());
                  OverlayItem item = new OverlayItem(geoPt, "", "");
                  BaiduMapItemizedOverlay.getInstance().removeAll();
                  BaiduMapItemizedOverlay.getInstance().addItem(item);
                  BaiduMapItemizedOverlay.getInstance().show();
                }
            }
        }
    };

    /**
     * Runs 300 ms after update code 5 and clears focus on the PoiOverlay.
     */
    private Runnable clearFocusRunnable = new Runnable() {

        @Override
        public void run() {
            final PoiOverlay poiOverlay = (PoiOverlay) MapViewFactory.getInstance()
                    .getMapView().getOverlay(PoiOverlay.class);
            if (poiOverlay != null) {
                poiOverlay.setFocus(0, false);
            }

        }
    };

    private PoiDetailMapPagerAdapter pagerAdapter;

    /**
     * One listener for the top bar views, dispatching on view id; ids without a case are ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_searchbox_search_back:
                ControlLogStatistics.getInstance().addLog("PoiDMPG.back");
                getTask().goBack();
                break;
            case R.id.edittext_searchbox_search_input:
                ControlLogStatistics.getInstance().addLog("PoiDMPG.searchButton");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName());
                break;
            case R.id.rl_poidetail_top:
                // The search page is opened even when there is no state, just without the
                // "search_key" extra.
                Bundle bundle = new Bundle();
                if (poiDetailModel != null && poiDetailModel.getState() != null) {
                    bundle.putString("search_key", poiDetailModel.getState().searchKey);
                }
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundle);
                break;
            case R.id.tv_searchbox_list_layout:
                ControlLogStatistics.getInstance().addArg("cat", poiDetailModel.getState().category);
                ControlLogStatistics.getInstance().addLog("PoiDMPG.toListBt");
                // When this page was opened from the list, going back returns to it; otherwise the
                // controller opens a new list.
                if (poiDetailModel.getState().backToList) {
                    goBack();
                } else {
                    poiDetailModel.openPoiList();
                }
                break;
            }
        }

    };

    protected View topView = null;
    protected LinearLayout bottomBarLayout = null;
    protected CircleViewPager bottomViewPager = null;
    /**
     * Created with the page so that onAttach can hand it the activity before any view exists.
     */
    private PoiDetailMapController poiDetailModel = new PoiDetailMapController();
    protected ProgressBar progressBar = null;

    /**
     * Set in onViewCreated when back navigation brought a different page index or acc flag;
     * showPlaceDetail has then already redrawn the overlays, so the extra refreshPoiOverlays is
     * skipped.
     */
    private boolean placeChanged;
    
    /**
     * Swaps the card pager for the location bar and hides the blank cover view so the location
     * controls can be tapped.
     */
    private void onEventMainThread(LocationBarShowEvent event){
        if(myLocationBar != null){
            myLocationBar.setHideOnScroll(false);
            myLocationBar.bind(getActivity(), event);
            myLocationBar.setVisibility(View.VISIBLE);
            bottomViewPager.setVisibility(View.GONE);
            rootView.findViewById(R.id.floor_guide_blank_view).setVisibility(View.GONE);
        }
    }
    
    /**
     * 室内图楼层切换
     */
    private void onEventMainThread(FloorChangeEvent event){
        // Overlays are redrawn for the new floor first; then the page reloads or leaves under the
        // same condition that onClickedBackground uses: a source type above 0 other than 6, a map
        // click, or a search of type 44.
        final String currentFloor = event.currentFloorStr;
        poiDetailModel.refreshOverlays(currentFloor);
        if (poiDetailModel.getState().sourceType > 0 && poiDetailModel.getState().sourceType != 6) {
            handleFloorChange();
        } else if (poiDetailModel.getState().fromMapClick
                || (poiDetailModel.getState().fromSearch && poiDetailModel.getState().searchType == 44)) {
            handleFloorChange();
        }
    }

    /**
     * A shown indoor map filters overlays by its floor id, a hidden one passes an empty floor
     * string.
     */
    private void onEventMainThread(IndoorFloorEvent event){
        if(event.isShowUi){
              poiDetailModel.refreshOverlays(event.indoorMapInfo.getFloorId());
        }
        else{
              poiDetailModel.refreshOverlays("");
        }
    }
    /**
     * @param event 室内地图楼层引导视图状态
     */
    private void onEventMainThread(FloorGuideViewStatusEvent event){
        // TOP and MID hide both bars, BOTTOM keeps only the top bar, and NULL or any other status
        // shows both.
        switch (event.mStatus) {
            case TOP:
            case MID:
                hideTopBar();
                hideBottomBar();
                break;
            case BOTTOM:
                showTopBar();
                hideBottomBar();
                break;
            case NULL:
                showTopBar();
                showBottomBar();
                break;
            default:
                showTopBar();
                showBottomBar();
                break;
        }
    }

    private Animation slideInTopAnim;
    private Animation slideInBottomAnim;
    private Animation slideOutTopAnim;
    private Animation slideOutBottomAnim;
    /**
     * Only the bottom children that hideBottomBar itself hid, so showBottomBar restores exactly
     * those and leaves children hidden for other reasons as they were.
     */
    private final List<View> hiddenBottomChildren = new ArrayList<View>();
    /**
     * Acts only on a real visibility change, so repeated guide events do not restart the slide
     * animation.
     */
    private void showTopBar() {

        if(topView.getVisibility() != View.VISIBLE) {
            topView.setVisibility(View.VISIBLE);
            loadAnimations();
            topView.startAnimation(slideInTopAnim);
        }
    }
    private void hideTopBar() {

        if(topView.getVisibility() == View.VISIBLE) {
            topView.setVisibility(View.GONE);
            loadAnimations();
            topView.startAnimation(slideOutTopAnim);
        }

    }
    /**
     * Does nothing when the bar has no children; children that are already gone are not recorded
     * again, so repeated hides do not duplicate list entries.
     */
    private void hideBottomBar() {
        if(bottomBarLayout.getChildCount() > 0 ) {
            loadAnimations();
            bottomBarLayout.startAnimation(slideOutBottomAnim);
            
            for(int i =0; i< bottomBarLayout.getChildCount(); i++) {
                if(bottomBarLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                    hiddenBottomChildren.add(bottomBarLayout.getChildAt(i));
                    bottomBarLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            //将一个透明的过渡层盖到定位按钮的上面
            rootView.findViewById(R.id.floor_guide_blank_view).setVisibility(View.VISIBLE);
        }            
    }
    /**
     * Unlike the top bar, this runs the slide-in animation even when nothing was hidden, and
     * clears the list so the next hide starts from empty.
     */
    private void showBottomBar() {
        //当显示下面浮层的时候恢复定位按钮的可点击状态
        rootView.findViewById(R.id.floor_guide_blank_view).setVisibility(View.GONE);
        for (View child : hiddenBottomChildren) {
            child.setVisibility(View.VISIBLE);
        }
        hiddenBottomChildren.clear();
        loadAnimations();
        bottomBarLayout.startAnimation(slideInBottomAnim);

    }
    
    /**
     * Also called directly from onBackPressed, showPlaceDetail and onDestroyView to unbind the
     * location bar and bring the card pager back.
     */
    private void onEventMainThread(HideBarEvent event) {
        if(myLocationBar != null){
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
            bottomViewPager.setVisibility(View.VISIBLE);
        }
    }
            
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Keeps the container from swallowing touches meant for the map underneath.
        if(container != null){
            container.setClickable(false);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.poidetail_map, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
        // Paired with the unregister in onDestroyView; rootView must already exist here because
        // the event handlers use it.
        EventBus.getDefault().register(this);

        return rootView;
    }
    
    /**
     * Two entry paths: returning from another page, where the saved state is kept and only
     * compared with the backward arguments, or a fresh open, where the state is built from the
     * page arguments.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        MyLocationBar.postPendingEvent();
        initViews();
        registerModelObserver();
        placeChanged = false;
        
        if (this.isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                int pageIndex = bundle.getInt("page_index");
                int isaccflag = bundle.getInt("acc_flag");
                // The state keeps accFlag as a boolean, so it is mapped to 0 or 1 to compare with
                // the int from the bundle, e.g. accFlag true against acc_flag 0 counts as a
                // change.
                int hoderAccflag = 0;
                if (poiDetailModel.getState().accFlag) {
                    hoderAccflag = 1;
                }
                // Only search types 11 and 21 reload: the first place of the returned page is
                // shown, carrying the returned acc flag.
                if ((pageIndex != poiDetailModel.getState().pageIndex || hoderAccflag != isaccflag)  && (poiDetailModel.getState().searchType == 11 ||
                        poiDetailModel.getState().searchType == 21)) {
                    Bundle placeBundle = poiDetailModel.buildPoiBundle(0, pageIndex);
                    placeBundle.putInt("acc_flag", isaccflag);
                    placeBundle.putBoolean("from_map", false);
                    showPlaceDetail(placeBundle);
                    placeChanged = true;
                }
            }

            // Without a detail with a geo point there is nothing to show, so the page leaves
            // before touching the map.
            if(!hasPlaceData()){
                if(this.getTask() != null) {
                    goBack(null);
                }
                return;
            }

            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            poiDetailModel.getState().pendingUpdate = false;
            if (!placeChanged) {
                poiDetailModel.refreshPoiOverlays();
            }
        }else{
            // Fresh open: the state comes from the page arguments, then overlays, the city toast
            // and the delayed refresh follow.
            Bundle bundle = getPageArguments();
            if (bundle != null) {
                this.poiDetailModel.initFromBundle(bundle);
            }
            if(!hasPlaceData()){
                if(getTask() != null) {
                    goBack(null);
                }
                return;
            }
            FloorShowLayout.visibilityFlag = poiDetailModel.getState().accFlag;
            poiDetailModel.refreshPoiOverlays();
            poiDetailModel.showCityChangeToast();
            // The adapter's first selection callback must not count as a user swipe, see
            // onPageSelected.
            firstPageSelect = true;
            rootView.post(refreshRunnable);
        }
        // Checked again after both paths because setupMapLayout reads detailInfo through
        // shouldShowClearButton.
        if(!hasPlaceData()){
            if(this.getTask() != null) {
                goBack(null);
            }
            return;
        }
        
        setupMapLayout(false);
        poiDetailModel.postCurFloorEvent();
    }

    /**
     * Each animation is loaded once and reused; needs an attached activity.
     */
    private void loadAnimations() {

        if(slideInTopAnim == null){
            slideInTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slidein_fromtop);
        }
        if(slideInBottomAnim == null) {
            slideInBottomAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slidein_frombottom);
        }
        if(slideOutTopAnim == null){
            slideOutTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideout_fromtop);
        }
        if(slideOutBottomAnim == null) {
            slideOutBottomAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideout_frombottom);
        }

    }
    
    private void registerModelObserver(){
        poiDetailModel.registerView(this);
        
    }

    /**
     * The old map layout is removed before a new one is added, so only one is ever inside
     * rootView; on a configuration change initMapStatus is skipped so the current map position
     * stays.
     */
    private void setupMapLayout(final boolean isOnConfigration){
        if(mapLayout != null){
            ((ViewGroup)rootView).removeView(mapLayout);
            
        }
        mapLayout = new DefaultMapLayout(getActivity());
        mapLayout.setActivity(getActivity());
        mapLayout.enableStreetBtn();
        mapLayout.closeStreetMode();
        mapLayout.setPageTag("PoiDMPG");
        if(!isOnConfigration){
            mapLayout.initMapStatus();
        }

        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the map between the bottom card bar and the top search bar, filling the space
        // left.
        param.addRule(RelativeLayout.ABOVE, R.id.poidetail_map_bottombbar);
        param.addRule(RelativeLayout.BELOW, R.id.rl_poidetail_top);
        ((ViewGroup)rootView).addView(mapLayout, param);
        
        mapLayout.setMapViewListener(new PoiDetailMapListener());
        if(shouldShowClearButton()){
            mapLayout.setClearButtonVisible(true);
        }else{
            mapLayout.setClearButtonVisible(false);
        }
    }

    
    /**
     * Needs a non-null detailInfo; true for the search list, detail types 9 and 5, and nearby
     * results.
     */
    private boolean shouldShowClearButton(){
        return (poiDetailModel.getState().fromSearchList
                || poiDetailModel.getState().detailInfo.type == 9
                || poiDetailModel.getState().detailInfo.type == 5
                || poiDetailModel.getState().fromNearby);
    }
    
    /**
     * Back is consumed in order by the bound location bar, then an open popup, and only otherwise
     * by the default handling.
     */
    @Override
    public boolean onBackPressed(){
        boolean value = true;
        if(myLocationBar != null && myLocationBar.isBound()){
            onEventMainThread(new HideBarEvent());
        }else if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
            mapLayout.dismissPopupWindow();
        } else {
            value = super.onBackPressed();
        }
        return value;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the map layout for the new configuration without resetting map status.
        setupMapLayout(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The go-back bar is hidden and the fromBaidu flag cleared, so refreshView will not show
        // the bar again after resuming.
        if(goBackBar != null){
            goBackBar.setVisibility(View.GONE);
            poiDetailModel.setFromBaidu(false);
        }
        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
        // Paired with regSearchModel in onResume so search results reach the controller only while
        // the page is in front.
        SearchResolver.getInstance().unRegSearchModel(poiDetailModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(poiDetailModel);
        MapViewLogStaticstics.getInstance().start();
        MapViewLogStaticstics.getInstance().addLoadMapLog(getPageLogTag());
        // The data check comes after the registrations, so onPause still finds them to undo.
        if(!hasPlaceData()){
            if(this.getTask() != null){
                goBack(null);
            }
            return;
        }
        poiDetailModel.tryResolveAddrResult();
        // startLoading sets requestState 2 and shows the progress bar until update code 1 hides
        // it.
        if(poiDetailModel.shouldRequestPoi()){
            startLoading();
        }
        rootView.post(updateStateRunnable);
    }

    /**
     * Init the views of the page.
     */
    private void initViews() {
        topView = rootView.findViewById(R.id.rl_poidetail_top);
        topView.setVisibility(View.VISIBLE);
        topView.setClickable(true);
        topView.setOnClickListener(clickListener);
        bottomBarLayout = (LinearLayout)rootView.findViewById(R.id.poidetail_map_bottombbar);
        bottomViewPager = (CircleViewPager)rootView.findViewById(R.id.poidetail_map_bottom);
        rootView.findViewById(R.id.iv_searchbox_search_back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.edittext_searchbox_search_input).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_searchbox_list_layout).setOnClickListener(clickListener);
        goBackBar = (GoBackTopbar) rootView.findViewById(R.id.common_go_back_bar);
        goBackBar.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if(getTask() != null){
                    getTask().goBack();
                }

            }
        });
        // Closing the go-back bar also clears fromBaidu, so it stays hidden on later refreshes.
        goBackBar.setDeleteListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                goBackBar.setVisibility(View.GONE);
                poiDetailModel.setFromBaidu(false);
            }
        });

    }

    /**
     * Rebuilds the top bar and the cards from the current state; safe to call repeatedly because
     * each branch sets the visibilities it needs.
     */
    protected void refreshView() {
        if (rootView == null) {
            return;
        }
        //默认隐藏列表按钮
        rootView.findViewById(R.id.tv_searchbox_list_layout).setVisibility(View.GONE);
        // Indoor floor widgets get the whole result list only in search-result mode.
        if (IndoorFloorUitls.hasFloor() && isSearchResultMode()) {
            EventBus.getDefault().post(new FloorPoiResultEvent(poiDetailModel.getPoiResult()));
        }
        if (poiDetailModel.isFromBaidu() && goBackBar != null) {
            goBackBar.setVisibility(View.VISIBLE);
        }
        //顶部搜索框区域
        if (poiDetailModel.getState().searchKey != null) {
            ((TextView) rootView.findViewById(R.id.edittext_searchbox_search_input))
                    .setText(poiDetailModel.getState().searchKey);
        } else {
            ((TextView) rootView.findViewById(R.id.edittext_searchbox_search_input)).setText("搜索");
        }
        //是否显示"列表"，默认-不显示
        if (poiDetailModel.getState().fromSearchList || poiDetailModel.getState().showListButton) {
            rootView.findViewById(R.id.tv_searchbox_list_layout).setVisibility(View.VISIBLE);
        }
        //区分Poi搜索结果或城市词条显示不同内容
        TextView detailTitle = (TextView) rootView.findViewById(R.id.detail_title);
        View search_input_layout = rootView.findViewById(R.id.search_input_layout);
        // A city entry shows a title instead of the search box, hides the list button and drops
        // the top bar's click listener.
        if (poiDetailModel.getState().isCityEntry) {
            search_input_layout.setVisibility(View.GONE);
            detailTitle.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_searchbox_list_layout).setVisibility(View.GONE);
            topView.setOnClickListener(null);
        } else {
            detailTitle.setVisibility(View.GONE);
            search_input_layout.setVisibility(View.VISIBLE);
        }
        //Poi详情页下面卡片内容
        bottomViewPager.setVisibility(View.VISIBLE);
        // Card source: the result list in search-result mode; otherwise the cached cloud-template
        // Inf when infState is 1, it has a template and requestState is not 4; else one card for
        // the detail.
        if (isSearchResultMode()) {
            bindPoiList();
        } else {
            Inf inf = PoiDetailMapController.getCachedInf();
            if (poiDetailModel.getState().infState == 1 && inf != null && inf.getContent().hasCloudTemplate()) {
                if (poiDetailModel.getState().requestState != 4) {
                    bindCloudTemplate(inf);
                } else {
                    bindSinglePoi();
                }
            } else {
				//显示一条数据
                bindSinglePoi();
            }
        }
    }
    
    /**
     * Creates the shared adapter on first use, then shows a one-item list holding only the current
     * detailInfo.
     */
    private void bindSinglePoi(){
        if(pagerAdapter == null){
            pagerAdapter = new PoiDetailMapPagerAdapter();
            pagerAdapter.setBottomViewListener(this);
            bottomViewPager.setAdapter(pagerAdapter);
            bottomViewPager.setOnPageChangeListener(this);
        }
        final List<PoiDetailInfo> infos = new ArrayList<>();
        infos.add(poiDetailModel.getState().detailInfo);
        int oldDataSize = pagerAdapter.getDataSize();
        pagerAdapter.setData(infos, poiDetailModel.getState());
        pagerAdapter.notifyDataSetChanged();
		//动态更新ViewPager左右边距
        updateListMargins(oldDataSize, infos.size());
    }
    
    /**
     * Same as bindSinglePoi but binds the cached Inf as the only card.
     */
    private void bindCloudTemplate(final Inf inf){
        if(pagerAdapter == null){
            pagerAdapter = new PoiDetailMapPagerAdapter();
            pagerAdapter.setBottomViewListener(this);
            bottomViewPager.setAdapter(pagerAdapter);
            bottomViewPager.setOnPageChangeListener(this);
        }
        final List<Inf> infs = new ArrayList<>();
        infs.add(inf);
        int oldDataSize = pagerAdapter.getDataSize();
        pagerAdapter.setData(infs, poiDetailModel.getState());
        pagerAdapter.notifyDataSetChanged();
        updateListMargins(oldDataSize, infs.size());
    }
    
    /**
     * All three must hold: from search or nearby, search type 11 or 21, and opened from the search
     * list.
     */
    private boolean isSearchResultMode(){
        return ((poiDetailModel.getState().fromSearch || poiDetailModel.getState().fromNearby)
                && (poiDetailModel.getState().searchType == 11 ||
                    poiDetailModel.getState().searchType == 21)
                && poiDetailModel.getState().fromSearchList);
    }
    
    /**
     * Margins change only when the card count changes, e.g. going from 1 card to 10 switches to 16
     * dp side margins, one offscreen page and a page margin of -2 px, so neighbouring cards
     * overlap slightly; a single card gets 3 dp sides.
     */
    private void updateListMargins(int oldDataSize, int size){
        if (size != oldDataSize) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomViewPager.getLayoutParams();
            if (size > 1) {
                lp.setMargins(DensityUtils.dip2px(16, getActivity()), 0, DensityUtils.dip2px(16, getActivity()),
                        DensityUtils.dip2px(0, getActivity()));
                bottomViewPager.setOffscreenPageLimit(1);
                bottomViewPager.setPageMargin(-2);
            }else {
                lp.setMargins(DensityUtils.dip2px(3, getActivity()), 0, DensityUtils.dip2px(3, getActivity()),
                        DensityUtils.dip2px(0, getActivity()));
            }
        }
    }

    /**
     * A child place pages through its sibling children at childIndex; otherwise the top-level
     * results at poiIndex.
     */
    private void bindPoiList(){
        if (!poiDetailModel.getState().isChildPoi) {
            List<PoiResult.Contents> data = poiDetailModel.getPoiContents();
            bindPoiItems(poiDetailModel.getState().poiIndex, data, false);
        }else{
            List<PoiResult.Contents> data = poiDetailModel.getChildContents();
            bindPoiItems(poiDetailModel.getState().childIndex, data, true);
        }
    }
    
    /**
     * 处理卡片数据的展示
     * @param index 选中的位置
     * @param data 卡片数据
     * @param isChild 是否为子点数据
     */
    private void bindPoiItems(final int index, List<PoiResult.Contents> data, final boolean isChild){
        // Null or empty data leaves the pager untouched.
        if(data != null && !data.isEmpty()){
            if(pagerAdapter == null){
                pagerAdapter = new PoiDetailMapPagerAdapter();
                pagerAdapter.setBottomViewListener(this);
                bottomViewPager.setAdapter(pagerAdapter);
                bottomViewPager.setOnPageChangeListener(this);
            }
            int oldDataSize = pagerAdapter.getDataSize();
            if(poiDetailModel.getState().isCityEntry && !isChild){
                //城市词条的情况下只展示选中的卡片，index需减去特殊内容的数量
                List<PoiResult.Contents> singleData = new ArrayList<PoiResult.Contents>();
                // poiIndex counts special contents first, so e.g. 2 special items and index 4
                // select data item 2; an out-of-range result leaves the adapter data unchanged.
                int selectIndex = index - poiDetailModel.getSpecialContents().size();
                int size = data.size();
                if (selectIndex >= 0 && selectIndex < size) {
                    singleData.add(data.get(selectIndex));
                    pagerAdapter.setData(singleData, poiDetailModel.getState());
                    pagerAdapter.notifyDataSetChanged();
                    updateListMargins(oldDataSize, singleData.size());
                }
            }else{
                pagerAdapter.setData(data, poiDetailModel.getState());
                pagerAdapter.notifyDataSetChanged();
                updateListMargins(oldDataSize, data.size());
            }
            // The pager holds no special contents, so the same offset is applied when choosing the
            // current card; an index below the special count is used unchanged.
            if (poiDetailModel != null && poiDetailModel.getSpecialContents() != null
                    && !poiDetailModel.getSpecialContents().isEmpty()
                    && index - poiDetailModel.getSpecialContents().size() >= 0) {
                bottomViewPager.setCurrentCard(index - poiDetailModel.getSpecialContents().size(), true);
            } else {
                bottomViewPager.setCurrentCard(index, true);
            }
            bottomBarLayout.invalidate();

        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller needs the activity for navigation and toasts before any view is created.
        poiDetailModel.setActivity(getActivity());
    }

    /**
     * Turns the city heat map off on the base map when the global setting is off; when it is on,
     * the layer is left as it is.
     */
    private void restoreHotMapLayer(){
        final GlobalConfig globalConfig = GlobalConfig.getInstance();
        boolean isShow = globalConfig.isHotMapLayerOn();
        final MapController mMapController = MapViewFactory.getInstance().getMapView().getController();
        if (mMapController.getBaseMap() != null && !isShow) {
            mMapController.getBaseMap().ShowHotMap(false, MapController.HeatMapType.CITY.getId());
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the location bar first, then drops the event and observer registrations before
        // clearing the map overlays.
        onEventMainThread(new HideBarEvent());
        EventBus.getDefault().unregister(this);
        poiDetailModel.unRegisterView(this);
        poiDetailModel.clearOverlays();
        restoreHotMapLayer();
        // Removing every posted runnable keeps delayed focus, refresh or style updates from
        // running after the view is gone.
        if (rootView != null) {
            rootView.removeCallbacks(refreshRunnable);
            rootView.removeCallbacks(focusRunnable);
            rootView.removeCallbacks(clearFocusRunnable);
            rootView.removeCallbacks(updateStateRunnable);
            if(mapLayout != null){
                ((ViewGroup)rootView).removeView(mapLayout);
            }
        }
        // Restores any bars hidden by floor guide events, including the recorded bottom children.
        showBottomBar();
        showTopBar();
    }
    
    @Override
    public String getPageLogTag() {
        return "PoiDMPG";
    }

    /**
     * data must be an Integer; it is unboxed before the observable is checked. Codes: 1 marks the
     * info loaded and repaints, 2 posts a refresh, 3 and 5 set or clear marker focus after a
     * delay, 6 and 7 turn the first bus or car route duration into routeTime; other codes are
     * ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        final int type = (Integer)data;
        if(observable instanceof PoiDetailMapController){
            switch (type) {
            case 1:
                poiDetailModel.getState().infState = 1;
                refreshView();
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case 2:
                rootView.post(refreshRunnable);
                break;
            case 3:
                rootView.postDelayed(focusRunnable, 500);
                break;
            case 5:
                rootView.postDelayed(clearFocusRunnable, 300);
                break;
            case 6:
                // The first route's duration is formatted into routeTime, replacing the "..."
                // placeholder set on page selection.
                Bus bus = (Bus)SearchResolver.getInstance().queryMessageLiteResult(10);
                int busDuration = BusRouteUtils.getBusDuration(bus, 0);
                String busStr = StringFormatUtils.formatTimeString(busDuration);
                poiDetailModel.getState().routeTime = busStr;
                refreshView();
                break;
            case 7:
                Cars cars = (Cars)SearchResolver.getInstance().queryMessageLiteResult(18);
                int carDuration = RouteUtil.getCarDuration(cars, 0);
                String carStr = StringFormatUtils.formatTimeString(carDuration);
                poiDetailModel.getState().routeTime = carStr;
                refreshView();
                break;
            default:
                break;
            }
        }
        
    }
    
    
    
    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[] { 0, 0, 0, 0 };
    }

    /**
     * When the controller still wants data, requestState decides: 3 and 1 open the detail page
     * with true and false, 2 shows a loading toast, 4 a no-result toast; otherwise the detail page
     * opens directly.
     */
    @Override
    public void expandMoreLines() {
        if (poiDetailModel.shouldRequestPoi()) {
            if (poiDetailModel.getState().requestState == 3) {
                poiDetailModel.navigateToDetailPage(true);
            } else if (poiDetailModel.getState().requestState == 1) {
                poiDetailModel.navigateToDetailPage(false);
            } else if (poiDetailModel.getState().requestState == 2) {
                if (this.getActivity() != null) {
                    MToast.show(getActivity(), "正在请求数据.");
                }
            } else if (poiDetailModel.getState().requestState == 4) {
                if (this.getActivity() != null) {
                    MToast.show(getActivity(), "未搜索到结果");
                }
            }
        } else {
            poiDetailModel.navigateToDetailPage(false);
        }
    }

    @Override
    public void collapseMoreLines() {
        // Both rootView and the button may be missing here, so each is checked before hiding it.
        if(rootView != null && rootView.findViewById(R.id.tv_searchbox_list_layout) != null){
            rootView.findViewById(R.id.tv_searchbox_list_layout).setVisibility(View.GONE);
        }
    }
    
    /**
     * Common path for every place switch; requestState is set to 1 before reloading, and
     * startLoading may move it to 2.
     */
    private void showPlaceDetail(Bundle bundle) {
        // need Hide this view first
        poiDetailModel.getState().requestState = 1;
        onEventMainThread(new HideBarEvent());
        if (bundle != null) {
            poiDetailModel.initFromBundle(bundle);
        }
        if(!hasPlaceData()){
            if(this.getTask() != null) {
                goBack(null);
            }
            return;
        }
        poiDetailModel.refreshPoiOverlays();
        rootView.post(refreshRunnable);
        if (poiDetailModel.shouldRequestPoi()) {
            startLoading();
        }
    }

    /**
     * A place can only be shown with a detail that has a geo point; every entry path checks this
     * and leaves the page otherwise.
     */
    private boolean hasPlaceData(){
        return poiDetailModel.getState().detailInfo != null && poiDetailModel.getState().detailInfo.geo != null;
    }

    /**
     * The request carries "cl_src" only for search type 510 ("bkg") or source type 17 ("marker");
     * the empty check leaves the key out otherwise.
     */
    private void startLoading() {
        poiDetailModel.getState().requestState = 2;
        Bundle bundle = new Bundle();
        String clickSrc = null;
        if (poiDetailModel.getState().fromSearch && poiDetailModel.getState().searchType == 510) {
            clickSrc = "bkg";
        } else if (poiDetailModel.getState().sourceType == 17) {
            clickSrc = "marker";
        }
        if (!TextUtils.isEmpty(clickSrc)) {
            bundle.putString("cl_src", clickSrc);
        }
        poiDetailModel.requestPoiDetail(bundle);
        updateLoadingView();
    }

    /**
     * Only requestState 2 shows the progress bar; every other value hides it.
     */
    private void updateLoadingView() {
        switch (poiDetailModel.getState().requestState) {
        case 2:
            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
            break;
        default:
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Either reloads the place for the new floor or, when the page below is a MapFramePage, goes
     * back to it; with one page on the stack nothing happens.
     */
    private void handleFloorChange() {
        if (poiDetailModel.getState().reloadOnFloorChange) {
            Bundle placeBundle;
            placeBundle = poiDetailModel.buildPlaceBundle();
            showPlaceDetail(placeBundle);
        } else {
            int stackSize = getTask().getPageStack().size();
            if (stackSize > 1) {
                Page nextpage = getTask().getPageStack().elementAt(stackSize - 2);
                if (nextpage instanceof MapFramePage) {
                    goBack();
                }
            }
        }
    }

    /**
     * @param position 卡片位置
     */
    public void selectPoiPage(final int position) {
        if(poiDetailModel.getState().isChildPoi){
            showPlaceDetail(poiDetailModel.buildPoiChildBundle(poiDetailModel.getState().poiIndex,
                    poiDetailModel.getState().pageIndex, position));
        }else{
            showPlaceDetail(poiDetailModel.buildPoiBundle(position, poiDetailModel.getState().pageIndex));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        bottomBarLayout.invalidate();
    }

    /**
     * Cleared by the first onPageSelected after a fresh open, so that callback only updates the
     * controller and does not reload the place.
     */
    private boolean firstPageSelect = true;

    @Override
    public void onPageSelected(int position) {
        if (mapLayout != null) {
            mapLayout.closeStreetMode();
        }
        if (!firstPageSelect) {
            // Card position plus special count gives the list index, e.g. 2 special items and card
            // 0 select item 2.
            selectPoiPage(poiDetailModel.getSpecialContents().size() + position);
            setBusTimeLoading();
        } else {
            firstPageSelect = false;
        }
        poiDetailModel.handleContentClick();
    }

    /**
     * Shows "..." for the route time until update code 6 or 7 brings the real duration.
     */
    public void setBusTimeLoading() {
        poiDetailModel.getState().routeTime = "...";
    }
    
    /**
     * Every click type asks the controller for a bundle and shows the result in this page through
     * showPlaceDetail.
     */
    private class PoiDetailMapListener extends MapViewListener2{

        @Override
        public void onClickedPoiObj(List<MapObj> mapObjs) {
            super.onClickedPoiObj(mapObjs);
            // Only the first clicked object is used; a null bundle leaves the current place shown,
            // and only the logging runs.
            if (mapObjs != null && !mapObjs.isEmpty() && poiDetailModel != null) {
                MapObj obj = mapObjs.get(0);
                Bundle placeBundle = poiDetailModel.buildClickBundle(mapObjs);
                if (placeBundle != null) {
                    showPlaceDetail(placeBundle);
                }
                if (obj.nType == 4) {
                    StatisticsManager.getInstance().addArg("uid", obj.strUid);
                    StatisticsManager.getInstance().addArg("pltype", poiDetailModel.getState().placeType);
                    StatisticsManager.getInstance().addLog("map_bkpoi_click");
                } else if (obj.nType == 3) {
                    StatisticsManager.getInstance().addArg("uid", obj.strUid);
                    StatisticsManager.getInstance().addArg("pltype", poiDetailModel.getState().placeType);
                    StatisticsManager.getInstance().addLog("map_waterpoi_click");

                    PoiResult poiresult = poiDetailModel.getPoiResult();
                    if (poiresult != null) {
                        int count = poiresult.getContentsCount();
                        // The extra log fires only for an nIndex inside the current result whose
                        // content has father-son value 1.
                        if (obj.nIndex < count) {
                            PoiResult.Contents poiInfo = poiresult.getContents(obj.nIndex);
                            if (poiInfo != null && poiInfo.getFatherSon() == 1) {
                                ControlLogStatistics.getInstance().addLog("par_node_click");
                            }
                        }
                    }
                }
            }
        }
        
        @Override
        protected void onPoiMarkerClick(final MapObj mapObj) {
            if(poiDetailModel != null){
                Bundle args = poiDetailModel.buildMapNodeBundle(mapObj);
                showPlaceDetail(args);
                StatisticsManager.getInstance().addArg("uid", mapObj.strUid);
                // The zoom level is cut to an int for the log.
                StatisticsManager.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
                StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
            }
        }

        @Override
        protected void onFavouritePoiClick(final MapObj mapObj) {
            if(poiDetailModel != null){
                Bundle args = poiDetailModel.buildFavBundle(mapObj);
                showPlaceDetail(args);
                StatisticsManager.getInstance().addArg("uid", mapObj.strUid);
                StatisticsManager.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
                StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
            }
        }
        
        @Override
        protected void onMapPointClick(final GeoPoint geoPt) {
            if(poiDetailModel != null){
                Bundle args = poiDetailModel.buildGeoBundle(geoPt);
                showPlaceDetail(args);
            }
        }

        @Override
        public void onMapAnimationFinish() {
            super.onMapAnimationFinish();
            // A finished map animation starts a background search unless a city entry is shown.
            if(poiDetailModel != null && !poiDetailModel.getState().isCityEntry ){
                poiDetailModel.requestBkgSearch();
            }
        }
        
        /**
         * 处理背景点击
         * @param x 点击横坐标
         * @param y 点击纵坐标
         */
        @Override
        public void onClickedBackground(final int x, final int y) {
            if(poiDetailModel != null){
                // Same condition as the FloorChangeEvent handler; the default background handling
                // runs afterwards, and only when a controller exists.
                if (poiDetailModel.getState().sourceType > 0 && poiDetailModel.getState().sourceType != 6) {
                    handleFloorChange();
                } else if (poiDetailModel.getState().fromMapClick
                        || (poiDetailModel.getState().fromSearch && poiDetailModel.getState().searchType == 44)) {
                    handleFloorChange();
                }
                super.onClickedBackground(x, y);
            }
        }
    }
}
