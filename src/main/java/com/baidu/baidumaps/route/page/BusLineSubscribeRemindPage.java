/*
 * Realtime bus line page. Typing in the search box requests line suggestions; otherwise the list
 * shows history lines followed by recommended lines. Recommendations arrive through
 * recommendCallback after onViewCreated requests them. Suggestions and errors arrive through
 * update while the page is registered with SearchResolver, between onResume and onPause. Tapping a
 * row either clears history, or saves the line and opens RealtimeBusMapPage with the city id, uid
 * and name.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.controller.RouteSearchController2;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.SearchCallback;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 实时公交：输入线路名得到建议，未输入时列出查过的线路和推荐线路；点线路看实时公交。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusLineSubscribeRemindPage extends BasePage implements Observer {
    private final RouteSearchController2 controller = new RouteSearchController2();
    /**
     * Backing list shared with the SimpleAdapter, so every rebuild clears and refills this same
     * object before notifying.
     */
    private final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    /**
     * Latest recommended lines, kept apart so showDefaultItems can append them after history on
     * each rebuild.
     */
    private final ArrayList<HashMap<String, Object>> recommend = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;
    private EditText input;

    private final SearchCallback recommendCallback = new SearchCallback() {
        @Override
        public void onSearchResult(RouteResultBase result) {
            // Only a normal result carrying an Rtbl message is used; any other result leaves the
            // current recommendations in place.
            if (result instanceof RouteResultNormal
                    && ((RouteResultNormal) result).getMessageLite() instanceof Rtbl) {
                recommend.clear();
                recommend.addAll(controller.buildRecommendItems(false, (Rtbl) ((RouteResultNormal) result).getMessageLite()));
                showDefaultItems();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_realtime_bus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ListView list = (ListView) view.findViewById(R.id.ListView_lines);
        adapter = new SimpleAdapter(getActivity(), items, R.layout.route_plan_item,
                new String[]{"ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle, R.id.ItemText}) {
            @Override
            public void setViewText(android.widget.TextView v, String text) {
                v.setText(Html.fromHtml(text == null ? "" : text));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onLineClick(items.get(position));
            }
        });
        input = (EditText) view.findViewById(R.id.edittext_searchbox_search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When requestRtBusSuggestion returns false, the default list is shown at once
                // instead of waiting for an update.
                if (!controller.requestRtBusSuggestion(s.toString())) {
                    showDefaultItems();
                }
            }
        });
        // The default list shows before recommendations arrive and is rebuilt when
        // recommendCallback fires.
        showDefaultItems();
        controller.requestRoutePlan(false, recommendCallback);
    }

    private void showDefaultItems() {
        ArrayList<String> keys = new ArrayList<String>();
        // Takes up to 10 realtime bus history entries, with an empty prefix.
        ArrayList<FavHistoryInfo> history = FavoriteHistory.getSearchHistoryInstance().getRealTimeBusHisKey("", 10);
        for (FavHistoryInfo info : history) {
            keys.add(info.generateKey());
        }
        items.clear();
        items.addAll(controller.buildHistoryItems(keys));
        // Attaches each history entry's uid to the row at the same index. This relies on
        // buildHistoryItems returning rows in key order, at least one per key.
        for (int i = 0; i < history.size(); i++) {
            items.get(i).put("uid", history.get(i).uid);
        }
        items.addAll(recommend);
        adapter.notifyDataSetChanged();
    }

    /** 清空历史（flag 2），其余行按线路名查实时公交 */
    private void onLineClick(HashMap<String, Object> item) {
        if ("2".equals(item.get("flag"))) {
            controller.clearRealTimeBusHistory();
            showDefaultItems();
            return;
        }
        // Titles may contain HTML, so the name is reduced to plain text before it is saved and
        // passed on.
        String name = Html.fromHtml(String.valueOf(item.get("ItemTitle"))).toString();
        // Rows without a uid pass null both to history and to the next page.
        String uid = item.get("uid") == null ? null : String.valueOf(item.get("uid"));
        controller.saveSearchHistory(name, null, uid);
        Bundle bundle = new Bundle();
        bundle.putString("city_id", String.valueOf(GeoUtils.getCityId()));
        bundle.putString("uid", uid);
        bundle.putString("name", name);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RealtimeBusMapPage.class.getName(), bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because registration follows onResume and onPause, results arriving while the page is
        // paused never reach update.
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void onPause() {
        SearchResolver.getInstance().unRegSearchModel(this);
        super.onPause();
    }

    /** 13 为建议结果，0 为检索失败 */
    @Override
    public void update(Observable observable, Object data) {
        if (Integer.valueOf(13).equals(data)) {
            // RouteSearchManager processes the type 13 result before the rows are built from the
            // current trimmed input.
            RouteSearchManager.getInstance().handleSearchResult(null, 13, false, null);
            items.clear();
            items.addAll(controller.buildSuggestionItems(input.getText().toString().trim(), getActivity(), 2));
            adapter.notifyDataSetChanged();
        } else if (Integer.valueOf(0).equals(data)) {
            // On failure the list is emptied and the error text for the resolver's last error
            // number is shown.
            items.clear();
            adapter.notifyDataSetChanged();
            MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(
                    SearchResolver.getInstance().getSearchResultError()));
        }
    }

    @Override
    public String getPageLogTag() {
        return "RealtimeBusPG";
    }
}
