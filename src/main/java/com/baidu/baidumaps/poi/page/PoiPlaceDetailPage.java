package com.baidu.baidumaps.poi.page;

import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.place.widget.PlaceBottomBar;

/**
 * The detail of a place (cater, hotel...): the POI detail with the place bar below it (comment,
 * photo, favourite) and the error report button, which offers the kinds of error to report.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiPlaceDetailPage extends PoiNormalDetailPage {

    @Override
    protected void showDetail() {
        super.showDetail();
        // the place bar's favourite is this page's one
        content.removeView(favButton);
        final PlaceBottomBar bar = new PlaceBottomBar(getActivity());
        bar.setPoiDetailInfo(controller.getStateHolder().poiDetail);
        content.addView(bar);
        addButton(getString(R.string.poi_bug_report), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.showErrorDialog();
            }
        });
    }

    @Override
    public String getPageLogTag() {
        return "PlaceDetailPG";
    }
}
