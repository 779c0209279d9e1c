package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.RegisterPage;

import java.util.Observable;

/**
 * The detail of a bus station: the POI detail, the lines through it (opened on their line page
 * when their detail, type 12, arrives) and the real-time bus countdown while shown.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusStationDetailPage extends PoiNormalDetailPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (controller.getStateHolder().poiDetail != null) {
            addButton("刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.searchCurrentPoiDetail();
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.startOrStopRefresh();
    }

    @Override
    public void onPause() {
        controller.stopRefresh();
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if ((Integer) data == 12) {
            controller.openPoiLineDetail();
        }
    }

    @Override
    public String getPageLogTag() {
        return "BusStationDetailPG";
    }
}
