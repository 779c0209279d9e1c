/*
 * Hosts the indoor floor-guide panel. It builds a FloorGuideLayout, forwards the layout's
 * scroll-state and floor-change callbacks as EventBus events, and drives a building search whose
 * results arrive through Observer.update. searchBuilding searches only when the uid differs from
 * the stored buildingId. A result either loads floor data and selects the pending floor, opens a
 * POI detail page, or shows an error. The fragment joins and leaves SearchResolver through
 * registerSearchModel and unregisterSearchModel, while EventBus registration follows onCreateView
 * and onDestroyView. buildingId is reset to empty on an error or missing data, so the same
 * building can be searched again.
 */
package com.baidu.baidumaps.indoormap.floorguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.indoormap.floorguide.widget.FloorGuideScrollView;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.entity.pb.IndoorInf;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.FloorGuideViewStatusEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.provider.search.controller.FloorGuideSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

public class FloorGuideFragment extends Fragment implements FloorGuideLayout.OnFloorChangedListener, FloorGuideScrollView.OnStatusChangedListener, Observer {

    /**
     * Handed to FloorGuideLayout.setPageTag when the view is created.
     */
    private String initialBuildingId;
    private EventBus eventBus;
    private FloorGuideLayout floorLayout;
    /**
     * Uid of the building that is loaded or being searched. Empty means none, so the first call
     * with a non-empty uid triggers a search.
     */
    private String buildingId = "";
    /**
     * Floor to select once building data arrives; it is also passed on to the POI detail page.
     */
    private String floorId; //需要切换到的楼层ID

    public FloorGuideFragment() {
        // The default bus is captured once and used for every post and for the register/unregister
        // pair.
        eventBus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with unregister in onDestroyView, so a recreated view on the same fragment
        // registers again.
        eventBus.register(this);
        floorLayout = new FloorGuideLayout(getActivity());
        // The casts choose which of the fragment's own interfaces each setter receives.
        floorLayout.setScrollListener((FloorGuideScrollView.OnStatusChangedListener) this);
        floorLayout.setFloorChangedListener((FloorGuideLayout.OnFloorChangedListener) this);
        floorLayout.setPageTag(initialBuildingId);
        return floorLayout;
    }

    public void showFloor(String floor) {
        // Before onCreateView, floorLayout is null, so the call is ignored and floorId is not
        // updated either.
        if (floorLayout != null) {
            floorId = floor;
            floorLayout.selectFloor(floor);
        }
    }

    public void setScrollStatus(FloorGuideScrollView.Status status) {
        if (floorLayout != null) {
            floorLayout.setScrollStatus(status);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
    }

    @Override
    public void onStatusChanged(FloorGuideScrollView.Status status) {
        // Each scroll state maps one-to-one to the same-named event state; any other value posts
        // nothing.
        switch (status) {
            case MID:
                eventBus.post(new FloorGuideViewStatusEvent(FloorGuideViewStatusEvent.FloorGuideState.MID));
                break;
            case BOTTOM:
                eventBus.post(new FloorGuideViewStatusEvent(FloorGuideViewStatusEvent.FloorGuideState.BOTTOM));
                break;
            case TOP:
                eventBus.post(new FloorGuideViewStatusEvent(FloorGuideViewStatusEvent.FloorGuideState.TOP));
                break;
        }
    }

    /**
     * 搜索建筑物
     */
    public void searchBuilding(String uid, String floor) {
        // Stored first, so both the async result path and the direct select use this floor.
        floorId = floor;
        // Example: searchBuilding("A","F1") then searchBuilding("A","F2") searches once, then
        // selects F2 directly. After an error, buildingId is "", so "A" searches again.
        if (!buildingId.equals(uid)) {
            buildingId = uid;
            if (getActivity() != null) {
                // The dialog is shown only when an activity exists. Whichever result handler runs
                // dismisses it.
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
            }
            SearchManager.getInstance().floorGuideSearch(new FloorGuideSearchWrapper(buildingId));
        } else if (floorLayout != null) {
            floorLayout.selectFloor(floor);
        }
    }

    private void onEventMainThread(FloorGuideViewStatusEvent event) {

    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchModel) {
            // data is a result-type code. On 6 a PoiDetailInfo is read back, on 22 a cached
            // message goes to handleIndoorInfo, and on 0 the error code is shown. Other codes are
            // ignored.
            Integer searchResultType = (Integer) data;
            switch (searchResultType) {
                case 6:
                    PoiDetailInfo info = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
                    openPoiDetail(info);
                    break;
                case 22:
                    ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(searchResultType);
                    // messageLite may be null, which handleIndoorInfo treats as no guide data.
                    handleIndoorInfo(result.messageLite);
                    break;
                case 0:
                    showSearchError(SearchResolver.getInstance().getSearchResultError());
                    break;
            }
        }
    }

    /**
     * 打开POI详情页面
     */
    public void openPoiDetail(PoiDetailInfo result) {
        // Dismissed even when result is null, so the search dialog is closed either way.
        MProgressDialog.dismiss();
        if (result != null) {
            eventBus.post(new FloorGuideViewStatusEvent(FloorGuideViewStatusEvent.FloorGuideState.NULL));
            Bundle bundle = new Bundle();
            // The bundle carries the pending floor and the current building so the detail page
            // opens in the same indoor context.
            bundle.putBoolean("search_box", true);
            bundle.putInt("search_type", 6);
            bundle.putString("floor_id", floorId);
            bundle.putString("building_id", buildingId);
            bundle.putBoolean("is_poilist", false);
            bundle.putBoolean("from_map", true);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiDetailMapPage.class.getName(), bundle);
        }
    }

    private void handleIndoorInfo(Object pb) {
        if (pb == null) {
            showNoGuideInfo();
        } else {
            IndoorInf indoorInf = (IndoorInf) pb;
            // Missing data or zero content entries count as no guide, the same as a null message.
            if (indoorInf.getData() == null || indoorInf.getData().getContentCount() == 0) {
                showNoGuideInfo();
            } else {
                if (floorLayout != null) {
                    // Data is set before floorId is selected, so a floor requested before the
                    // result arrived is applied now.
                    floorLayout.setBuildingData(buildingId, indoorInf.getData());
                    floorLayout.selectFloor(floorId);
                }
                // When floorLayout is null the data is dropped, but the dialog still closes.
                MProgressDialog.dismiss();
            }
        }
    }

    private void showSearchError(int errorcode) {
        MProgressDialog.dismiss();
        MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),SearchResolver.getInstance().getSearchErrorInfo(errorcode));
        // Only an error from a type-22 search clears buildingId so the same uid can be retried;
        // errors of other types keep it.
        if (SearchResolver.getInstance().getSearchResultTypeWhenError() == 22) {
            buildingId = "";
        }
    }

    private void showNoGuideInfo() {
        MProgressDialog.dismiss();
        MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),"当前建筑物暂时没有导览信息。");
        // Cleared so a retry for the same building triggers a new search instead of going to
        // selectFloor.
        buildingId = "";
    }

    @Override
    public void onFloorChanged(String floor) {
        // Each floor change is reported together with the building it belongs to.
        eventBus.post(new SetCurFloorToViewEvent(floor, buildingId));
    }

    public void unregisterSearchModel(){
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    public void registerSearchModel(){
        SearchResolver.getInstance().regSearchModel(this);
    }
}
