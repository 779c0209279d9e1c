package com.baidu.baidumaps.poi.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * A bus stop of a station (one platform of it), shown like the station.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusStationChildDetailPage extends BusStationDetailPage {

    @Override
    public String getPageLogTag() {
        return "BusStationChildDetailPG";
    }
}
