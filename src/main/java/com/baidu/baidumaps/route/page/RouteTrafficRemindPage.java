/*
 * Lists traffic reminders from a TrafficRemindModel and shows the model's latest traffic result
 * beside each one. The model builds the item maps once when the view is created, and
 * syncRemindItems is called only after the adapter exists. An update with code 20 redraws the list
 * from the model's current results. Switch changes go straight to RouteConfig and into the item
 * map. onDestroy has the model refresh reminder state before detaching from it.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.controller.TrafficRemindModel;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 路况提醒列表：回家、去公司与历史提醒，每条显示当前路况；家和公司的提醒可开关。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteTrafficRemindPage extends BasePage {
    private TrafficRemindModel model;
    /**
     * Built by the model in onViewCreated. The adapter reads it directly, so it must be set before
     * the list is shown.
     */
    private List<Map<String, Object>> items;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new TrafficRemindModel();
        model.registerView(this);
        model.registerSearchModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_remind, container, false);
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
        items = model.buildRemindItems();
        adapter = new RemindAdapter();
        ((ListView) view.findViewById(R.id.ListView_remind)).setAdapter(adapter);
        // Called after the adapter is in place, so any update it leads to has an adapter to
        // notify.
        model.syncRemindItems();
    }

    /** 20 为路况结果 */
    @Override
    public void update(Observable observable, Object data) {
        // Comparing with Integer.valueOf(20).equals accepts null or non-Integer data without
        // throwing, unlike a cast.
        if (Integer.valueOf(20).equals(data)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Reminder state is refreshed while the model is still registered, before it is detached.
        model.refreshRemindState();
        model.unregisterSearchModel();
        model.unRegisterView(this);
        super.onDestroy();
    }

    @Override
    public String getPageLogTag() {
        return "TrafficRemindPG";
    }

    private class RemindAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one, so all per-item state below must be reset
            // on every call.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.route_remind_item, parent, false);
            final Map<String, Object> item = getItem(position);
            ((TextView) view.findViewById(R.id.ItemTitle)).setText(
                    item.get("traffic_remind_start_name") + " → " + item.get("traffic_remind_end_name"));
            Object time = item.get("traffic_remind_time");
            ((TextView) view.findViewById(R.id.ItemText)).setText(time == null ? "" : time.toString());
            // Results are looked up by the item's traffic_remind_key. An item with no result yet
            // hides its traffic bar.
            HashMap<String, Object> result = model.getMrtlResults().get(item.get("traffic_remind_key"));
            TrafficMulticolorView traffic = (TrafficMulticolorView) view.findViewById(R.id.item_multicolor);
            traffic.setVisibility(result == null ? View.GONE : View.VISIBLE);
            if (result != null) {
                // A missing or non-Integer distance falls back to 0.
                traffic.setTraffic(result.get("mrtl_distance") instanceof Integer ? (Integer) result.get("mrtl_distance") : 0,
                        (Mrtl.Content.Traffic) result.get("mrtl_traffic"));
            }
            final String label = (String) item.get("traffic_remind_label");
            CompoundButton remindSwitch = (CompoundButton) view.findViewById(R.id.remind_switch);
            // Clears the old listener before setChecked. Otherwise a recycled row's listener would
            // fire for the previous item and write that item's switch.
            remindSwitch.setOnCheckedChangeListener(null);
            remindSwitch.setChecked(Boolean.TRUE.equals(item.get("traffic_remind_switch")));
            // Items labelled other show their state but cannot be toggled.
            remindSwitch.setEnabled(!"other".equals(label));
            remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Writes to both the config and the item map, so redrawing the row keeps the
                    // new state.
                    RouteConfig.getInstance().setRemindSwitch(label, isChecked);
                    item.put("traffic_remind_switch", isChecked);
                }
            });
            return view;
        }
    }
}
