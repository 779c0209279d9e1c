/*
 * Backs the recommendation list with RecommendItem rows, inflating nearby_recommend_item and
 * filling its title and description from the item's name and address. setData swaps in the list
 * and refreshes the view, while the tab name is only stored for callers to read back.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.nearby.data.RecommendItem;

import java.util.ArrayList;

/**
 * The recommended places of the selected tab: name and address a row.
 */
public class NearbyRecommendAdapter extends BaseAdapter {
    private String tabName;
    private ArrayList<RecommendItem> data = new ArrayList<RecommendItem>();

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setData(ArrayList<RecommendItem> data) {
        // A null list becomes an empty one, so getCount and getView need no null check; a non-null
        // list is kept as the same object, not copied.
        this.data = data == null ? new ArrayList<RecommendItem>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /** The item at position, or null outside the list. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, since both of its text fields are overwritten below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_recommend_item, parent, false);
        RecommendItem item = data.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_describe)).setText(item.address);
        return view;
    }
}
