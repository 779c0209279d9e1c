/*
 * Shows the full fast-query word table for the last located city and turns a tapped word into a
 * POI search around the user's current position. onViewCreated sets up the title bar, attaches the
 * query listener to the table, and then fills the table from FastQueryProvider. The search
 * arguments come from NearbyController.createSearchBundle, so this page and the nearby page's own
 * keyword searches send bundles of the same shape.
 */
package com.baidu.baidumaps.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.citydata.FastQueryProvider;
import com.baidu.baidumaps.nearby.controller.NearbyController;
import com.baidu.baidumaps.nearby.view.NearbyFastQueryView;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.TitleBar;

/**
 * Every quick-search word of the nearby page; a word is searched around the user.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class NearbyMorePage extends BaseGPSOffPage implements TitleBar.OnTitleClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.nearby_more));
        // The right title button is hidden, which is why onRightClick does nothing.
        titleBar.setRightVisible(false);
        titleBar.setOnTitleClickListener(this);
        NearbyFastQueryView table = (NearbyFastQueryView) view.findViewById(R.id.nearby_fstquery_tablelayout);
        table.setListener(new NearbyFastQueryView.OnQueryListener() {
            @Override
            public void onQuery(String word) {
                // The location is read at tap time, not when the page opens, so each search uses
                // the latest fix; its longitude and latitude are cut to ints to become the
                // bundle's centre.
                LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
                Bundle bundle = NearbyController.createSearchBundle(word, "我的位置", (int) loc.longitude,
                        (int) loc.latitude);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundle);
            }
        });
        table.drawView(FastQueryProvider.getInstance().getFastQueryData(
                GlobalConfig.getInstance().getLastLocationCityCode()));
    }

    @Override
    public void onLeftClick(View view) {
        // The left title button only returns to the previous page.
        goBack();
    }

    @Override
    public void onRightClick(View view) {
    }
}
