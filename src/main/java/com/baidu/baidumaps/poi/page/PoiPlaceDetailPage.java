package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.place.widget.PlaceBottomBar;

/**
 * The detail of a place (cater, hotel...): the POI detail with the place bar below it (comment,
 * photo, favourite, error report).
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiPlaceDetailPage extends PoiNormalDetailPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (controller.getStateHolder().poiDetail != null) {
            PlaceBottomBar bar = new PlaceBottomBar(getActivity());
            bar.setPoiDetailInfo(controller.getStateHolder().poiDetail);
            content.addView(bar);
        }
        return view;
    }

    @Override
    public String getPageLogTag() {
        return "PlaceDetailPG";
    }
}
