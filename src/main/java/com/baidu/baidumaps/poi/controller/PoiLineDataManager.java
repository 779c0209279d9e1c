package com.baidu.baidumaps.poi.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.poi.page.BusLineMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.List;

/**
 * The data of the bus line page: the line detail, and the searches it starts (refresh the line,
 * a station's detail).
 */
public class PoiLineDataManager {

    /** What the line page shows and where it came from. */
    public static class LineModel {
        public BusDetailResult busDetailResult;
        public int poiIndex;
        public String searchKey;
        public int cityId;
        public boolean fromMap;
        public boolean fromPoiList;
    }

    private final LineModel model = new LineModel();
    private FragmentActivity activity;

    public LineModel getModel() {
        return model;
    }

    public void init(FragmentActivity activity) {
        this.activity = activity;
    }

    private BusDetailResult.OneLineInfo line() {
        BusDetailResult result = model.busDetailResult;
        return result == null || result.getDetails().isEmpty() ? null : result.getDetails(0);
    }

    /** Asks for the detail of the station at index; the answer (type 6) opens the line map. */
    public void searchStation(int index) {
        BusDetailResult.OneLineInfo line = line();
        if (line == null || index < 0 || index >= line.getStations().size()) {
            MProgressDialog.dismiss();
            return;
        }
        model.poiIndex = index;
        SearchManager.getInstance().poiDetailSearch(
                new PoiDetailSearchWrapper(line.getStations().get(index).uid, new Bundle()));
    }

    /** Searches the line again (type 12), with the progress dialog unless it is a silent refresh. */
    public void requestLineDetail(boolean showDialog) {
        BusDetailResult.OneLineInfo line = line();
        if (line == null) {
            return;
        }
        if (showDialog && activity != null) {
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        }
        SearchManager.getInstance().busLineDetailSearch(
                new BusLineDetailSearchWrapper(String.valueOf(model.cityId), line.uid, new Bundle()));
    }

    public void showBusLineMap() {
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", model.poiIndex);
        bundle.putBoolean("from_busline", true);
        bundle.putString("search_key", model.searchKey);
        bundle.putInt("city_id", model.cityId);
        TaskManagerFactory.getTaskManager().navigateTo(activity, BusLineMapPage.class.getName(), bundle);
    }

    /** The number of stations with real-time bus information. */
    public int getRealTimeLineCount() {
        BusDetailResult.OneLineInfo line = line();
        int count = 0;
        if (line != null) {
            List<BusDetailResult.OneLineInfo.Station> stations = line.getStations();
            for (BusDetailResult.OneLineInfo.Station station : stations) {
                if (station.hasValidRealTimeInfo()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The nearest station becomes the one the map opens on. */
    public void onStationsUpdated() {
        BusDetailResult.OneLineInfo line = line();
        if (line != null && line.nearestStationIdx >= 0) {
            model.poiIndex = line.nearestStationIdx;
        }
    }
}
