/*
 * Makes each step map a group and the list under its "stations" key that group's children, reading
 * "stations" again on every call rather than caching it. Group rows show "ItemInstrution" and
 * child rows the station's "ItemTitle", both drawn through row() on one route_step_item layout.
 * IDs are plain positions, and getGroupItem and getChildItem reach the same data as getGroup and
 * getChild.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.widget.RouteCityCrossDetailTrainPlaneListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 火车、飞机方案详情：每段为一组，途经站（"stations"）为组内子项。
 */
public class RouteCityCrossBusDetailTrainPlaneAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, Object>> steps;
    private RouteCityCrossDetailTrainPlaneListView listView;

    public RouteCityCrossBusDetailTrainPlaneAdapter(Context context, ArrayList<HashMap<String, Object>> steps) {
        this.context = context;
        // A null list becomes empty, so there are no groups.
        this.steps = steps == null ? new ArrayList<HashMap<String, Object>>() : steps;
    }

    public void setListView(RouteCityCrossDetailTrainPlaneListView listView) {
        this.listView = listView;
    }

    @SuppressWarnings("unchecked")
    private List<HashMap<String, Object>> children(int group) {
        Object stations = steps.get(group).get("stations");
        // Anything that is not a List, including a missing key, gives an empty list and therefore
        // zero children. The cast is unchecked, so elements are assumed to be HashMaps.
        return stations instanceof List ? (List<HashMap<String, Object>>) stations : new ArrayList<HashMap<String, Object>>();
    }

    /** 分段类型（"ItemType"），没有时为0 */
    public int getGroupItemType(int group) {
        Object type = steps.get(group).get("ItemType");
        return type instanceof Integer ? (Integer) type : 0;
    }

    @Override
    public int getGroupCount() {
        return steps.size();
    }

    @Override
    public int getChildrenCount(int group) {
        return children(group).size();
    }

    @Override
    public Object getGroup(int group) {
        return steps.get(group);
    }

    public Object getGroupItem(int group) {
        return getGroup(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return children(group).get(child);
    }

    public HashMap<String, Object> getChildItem(int group, int child) {
        return children(group).get(child);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        // Child IDs repeat across groups, which is allowed because hasStableIds returns false.
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Group and child rows share one layout, so a recycled view of either kind fits; null text
     * shows as empty.
     */
    private View row(View convertView, ViewGroup parent, Object text) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.route_step_item, parent, false);
        ((TextView) view.findViewById(R.id.ItemTitle)).setText(text == null ? "" : text.toString());
        return view;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(convertView, parent, steps.get(group).get("ItemInstrution"));
    }

    @Override
    public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(convertView, parent, getChildItem(group, child).get("ItemTitle"));
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Every child accepts clicks, so a child click listener receives them.
        return true;
    }
}
