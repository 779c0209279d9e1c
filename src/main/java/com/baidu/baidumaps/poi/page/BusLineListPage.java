/*
 * Builds a plain ListView in code from the cached type-1 POI result each time the view is created.
 * It keeps only the entries of POI type 2 or 4, and adds each entry's name to a parallel names
 * list so that one list position indexes both. A tap starts the bus line detail search and
 * navigates to PoiLineDetailPage right away, without waiting for the answer; the detail is shown
 * when it arrives.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * All bus and subway lines (POI types 2 and 4) of the current result; tapping one opens its line
 * page, which shows the line detail when it arrives.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusLineListPage extends BaseGPSOffPage {

    /**
     * Entries are added together with their names, so a click position is always a valid index
     * here.
     */
    private final List<PoiResult.Contents> lines = new ArrayList<PoiResult.Contents>();
    private int cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is cleared so that recreating the view does not add the lines twice.
        lines.clear();
        List<String> names = new ArrayList<String>();
        Object result = SearchResolver.getInstance().queryMessageLiteResult(1);
        if (result instanceof PoiResult) {
            // A result without a current city gives 0. If the cached result is not a PoiResult,
            // cityId keeps its previous value.
            cityId = ((PoiResult) result).hasCurrentCity() ? ((PoiResult) result).getCurrentCity().getCode() : 0;
            for (PoiResult.Contents contents : ((PoiResult) result).getContentsList()) {
                if (contents.getPoiType() == 2 || contents.getPoiType() == 4) {
                    lines.add(contents);
                    names.add(contents.getName());
                }
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", lines.get(position).getUid());
                // search_key is null when the page has no arguments.
                Bundle args = getPageArguments();
                bundle.putString("search_key", args == null ? null : args.getString("search_key"));
                bundle.putBoolean("from_poi_list", true);
                bundle.putInt("city_id", cityId);
                // The search gets its own empty Bundle, separate from the page bundle built above,
                // and it starts before navigation begins.
                SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(
                        String.valueOf(cityId), lines.get(position).getUid(), new Bundle()));
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        PoiLineDetailPage.class.getName(), bundle);
            }
        });
        return list;
    }

    @Override
    public String getPageLogTag() {
        return "BusLineListPG";
    }
}
