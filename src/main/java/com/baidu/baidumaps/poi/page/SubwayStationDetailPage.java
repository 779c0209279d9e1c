package com.baidu.baidumaps.poi.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * The detail of a subway station: the station detail with its lines (as a bus station).
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class SubwayStationDetailPage extends BusStationDetailPage {

    @Override
    public String getPageLogTag() {
        return "SubwayStationDetailPG";
    }
}
