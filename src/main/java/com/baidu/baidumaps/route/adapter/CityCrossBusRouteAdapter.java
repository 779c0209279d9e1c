/*
 * Each row reads a caller's map through text(), which turns a missing key into an empty string.
 * The title comes from "ItemTitle". The detail line is built from "start_time" and "end_time" when
 * a start time exists, and from "ItemText" otherwise. "price" is appended after a ¥ sign when
 * present, and routeType picks the departure wording.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.baidu.BaiduMap.pad.R;

/**
 * 跨城方案列表：标题为车次或航班，下面为出发、到达时间与票价。
 */
public class CityCrossBusRouteAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so the caller's later edits show after notifyDataSetChanged.
     */
    private final ArrayList<HashMap<String, Object>> routes;
    private final int routeType;

    public CityCrossBusRouteAdapter(Context context, ArrayList<HashMap<String, Object>> routes, int routeType) {
        this.context = context;
        this.routes = routes;
        this.routeType = routeType;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String text(HashMap<String, Object> item, String key) {
        Object value = item.get(key);
        // Non-string values, such as numbers, are shown through toString.
        return value == null ? "" : value.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.route_plan_item, parent, false);
        HashMap<String, Object> item = getItem(position);
        ((TextView) view.findViewById(R.id.ItemTitle)).setText(text(item, "ItemTitle"));
        String start = text(item, "start_time");
        String end = text(item, "end_time");
        String price = text(item, "price");
        // E.g. start "08:00", end "10:30", routeType 1 and price "500" give "08:00起飞  10:30到达
        // ¥500"; with no start time, "ItemText" is used and the end time is ignored.
        String detail = TextUtils.isEmpty(start) ? text(item, "ItemText")
                : start + (routeType == 1 ? "起飞" : "出发") + (TextUtils.isEmpty(end) ? "" : "  " + end + "到达");
        ((TextView) view.findViewById(R.id.ItemText)).setText(
                detail + (TextUtils.isEmpty(price) ? "" : "  ¥" + price));
        return view;
    }
}
