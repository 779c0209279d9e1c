/*
 * Shows the stored results of the last open-map search as a list, under a title taken from the
 * picked open map. The list and the title are both read from the shared data manager when the view
 * is created. Tapping a row decodes its location and opens the POI detail map page with the row's
 * identity and coordinates. An optional current_index argument scrolls that row into view.
 */
package com.baidu.baidumaps.openmap.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.List;

/**
 * The results of the last open-map search, titled with the picked open map; the row at
 * current_index comes first into view, and a row opens its place on the map.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapDetailMapPage extends BaseGPSOffPage implements TitleBar.OnTitleClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.openmap_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        // Title comes from title(); the right button is hidden, so onRightClick has nothing to do.
        titleBar.setTitle(title());
        titleBar.setRightVisible(false);
        titleBar.setOnTitleClickListener(this);
        // The adapter and click handler keep this list object; parseList stores a new list rather
        // than filling this one, so a later search does not change what an open page shows.
        final List<Openlist.Content> results = OpenmapDataManager.getInstance().getResults();
        ListView list = (ListView) view.findViewById(R.id.el_list);
        // Rows use openmap_center_item, showing the result's name in tv_title and its address in
        // tv_describe; recycled rows are reused and overwritten.
        list.setAdapter(new ArrayAdapter<Openlist.Content>(getActivity(), R.layout.openmap_center_item, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.openmap_center_item, parent, false);
                ((TextView) row.findViewById(R.id.tv_title)).setText(getItem(position).getName());
                ((TextView) row.findViewById(R.id.tv_describe)).setText(getItem(position).getAddr());
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showOnMap(results.get(position));
            }
        });
        Bundle args = getPageArguments();
        // Missing arguments or a missing key both give 0.
        int index = args == null ? 0 : args.getInt("current_index");
        // Index 0 is already at the top, and an index outside the results is ignored, so only 1 to
        // size minus 1 moves the list.
        if (index > 0 && index < results.size()) {
            list.setSelection(index);
        }
    }

    private String title() {
        List<Openmap.Info> infos = OpenmapDataManager.getInstance().getInfoList();
        int index = OpenmapDataManager.getInstance().selectedIndex;
        // Falls back to the generic open-map title when no list is loaded or selectedIndex is out
        // of range, e.g. 5 with three entries.
        return infos != null && index >= 0 && index < infos.size() ? infos.get(index).getBrand()
                : getString(R.string.tools_openmap);
    }

    private void showOnMap(Openlist.Content item) {
        // The result's geo field is decrypted into a Point whose integer coordinates go to the
        // detail page along with uid, name and address.
        Point point = PBConvertUtil.decryptPoint(item.getGeo());
        Bundle bundle = new Bundle();
        bundle.putString("uid", item.getUid());
        bundle.putString("poi_name", item.getName());
        bundle.putString("poi_addr", item.getAddr());
        bundle.putInt("poi_x", point.getIntX());
        bundle.putInt("poi_y", point.getIntY());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
    }

    @Override
    public void onLeftClick(View view) {
        goBack();
    }

    @Override
    public void onRightClick(View view) {
    }
}
