package com.baidu.baidumaps.poi.page;

import android.view.View;

import com.baidu.mapframework.app.fpstack.RegisterPage;

import java.util.Observable;

/**
 * The detail of a bus station: the POI detail, the lines through it (opened on their line page
 * when their detail, type 12, arrives) and the real-time bus countdown while shown.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusStationDetailPage extends PoiNormalDetailPage {

    @Override
    protected void showDetail() {
        super.showDetail();
        addButton("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.searchCurrentPoiDetail();
            }
        });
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
