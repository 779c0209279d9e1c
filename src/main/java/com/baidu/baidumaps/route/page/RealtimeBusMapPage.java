/*
 * Shows one bus line's stations. onViewCreated hides the search box, sets the title from the name
 * argument and starts a realtime bus search with the city id and uid. update then reads the type
 * 12 result as a JSON string. From the first entry of details it takes the line name for the title
 * and the station names for the list. The page registers with SearchResolver in onViewCreated and
 * unregisters in onDestroy.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.util.RouteCityUtil;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 一条公交线路的实时信息：按线路uid查线路详情（检索类型12），列出沿线各站，station_uid所指的站标出。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeBusMapPage extends BasePage implements Observer {
    private final ArrayList<String> stations = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Kept so update can reach the title view later.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.route_realtime_bus, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.edittext_searchbox_search_input).setVisibility(View.GONE);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.route_step_item, R.id.ItemTitle, stations);
        ((ListView) view.findViewById(R.id.ListView_lines)).setAdapter(adapter);
        // Registered before the search is sent, so a result reported during or after the request
        // reaches update.
        SearchResolver.getInstance().regSearchModel(this);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(args.getString("name", ""));
            // When searchRealtimeBus returns false, a failure toast is shown and the list stays
            // empty.
            if (!RouteCityUtil.searchRealtimeBus(args.getString("city_id"), args.getString("uid"), null)) {
                MToast.show(getActivity(), "搜索失败");
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // A failed search of type 12 shows the no-line toast; failures of other types are ignored.
        // Either way the method then returns, because 0 is not 12.
        if (Integer.valueOf(0).equals(data) && SearchResolver.getInstance().getSearchResultTypeWhenError() == 12) {
            MToast.show(getActivity(), "暂无线路信息");
        }
        if (!Integer.valueOf(12).equals(data)) {
            return;
        }
        stations.clear();
        // With no arguments or no station_uid, no station is marked.
        String stationUid = getArguments() == null ? null : getArguments().getString("station_uid");
        try {
            JSONObject result = new JSONObject((String) SearchResolver.getInstance().querySearchResult(12, 0));
            JSONObject line = result.getJSONArray("details").getJSONObject(0);
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText(line.optString("name"));
            JSONArray list = line.getJSONArray("stations");
            for (int i = 0; i < list.length(); i++) {
                JSONObject station = list.getJSONObject(i);
                boolean mine = !TextUtils.isEmpty(stationUid) && stationUid.equals(station.optString("uid"));
                stations.add((mine ? "● " : "") + station.optString("name"));
            }
        } catch (Exception e) {
            MToast.show(getActivity(), "暂无线路信息");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        SearchResolver.getInstance().unRegSearchModel(this);
        super.onDestroy();
    }

    @Override
    public String getPageLogTag() {
        return "RealtimeBusMapPG";
    }
}
