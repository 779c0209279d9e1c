/*
 * Shows one row per step map from a caller's list, taking the text from "ItemInstrution". Rows
 * fall into two view types, walk (0) and ride (1), but both inflate route_step_item and fill only
 * ItemTitle. A null list becomes empty, so the list shows nothing.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.util.BusRouteBuilder;
import com.baidu.baidumaps.route.widget.RouteCityCrossDetailBusListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 大巴方案详情：每段一行；视图类型0为步行段，1为乘车段。
 */
public class RouteCityCrossBusDetailLongBusAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, Object>> steps;
    private RouteCityCrossDetailBusListView listView;

    public RouteCityCrossBusDetailLongBusAdapter(Context context, ArrayList<HashMap<String, Object>> steps) {
        this.context = context;
        this.steps = steps == null ? new ArrayList<HashMap<String, Object>>() : steps;
    }

    public void setListView(RouteCityCrossDetailBusListView listView) {
        this.listView = listView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 2: getItemViewType returns only 0 or 1, and a ListView needs every type to be
        // below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = steps.get(position).get("ItemType");
        // Only an Integer equal to STEP_WALK counts as walking; a missing key or a value of
        // another type counts as a ride.
        return type instanceof Integer && (Integer) type == BusRouteBuilder.STEP_WALK ? 0 : 1;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.route_step_item, parent, false);
        // A missing value shows as empty text.
        Object text = steps.get(position).get("ItemInstrution");
        ((TextView) view.findViewById(R.id.ItemTitle)).setText(text == null ? "" : text.toString());
        return view;
    }
}
