/*
 * Base for checkable name lists. Subclasses supply getCount, getName and isChecked. getView reuses
 * or inflates a route_choice_item row, sets its title and check mark, and marks the row selected
 * to match.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

/**
 * 偏好面板的选项列表：每行一个名称，选中的行显示勾。
 */
abstract class ChoiceListAdapter extends BaseAdapter {
    protected final Context context;

    ChoiceListAdapter(Context context) {
        this.context = context;
    }

    abstract String getName(int position);

    abstract boolean isChecked(int position);

    @Override
    public Object getItem(int position) {
        // The item is the row's name string.
        return getName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.route_choice_item, parent, false);
        ((TextView) view.findViewById(R.id.ItemTitle)).setText(getName(position));
        // INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned whether
        // checked or not.
        view.findViewById(R.id.ItemCheck).setVisibility(isChecked(position) ? View.VISIBLE : View.INVISIBLE);
        view.setSelected(isChecked(position));
        return view;
    }
}
