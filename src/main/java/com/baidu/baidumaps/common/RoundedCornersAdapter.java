package com.baidu.baidumaps.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.baidu.BaiduMap.pad.R;

/**
 * Shows another adapter's rows as one rounded group: the first row gets the top background, the
 * last the bottom one, a lone row the single one and the rest the middle one.
 */
public class RoundedCornersAdapter extends BaseAdapter {
    protected Adapter wrappedAdapter;

    public RoundedCornersAdapter(Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int getCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = wrappedAdapter.getView(position, convertView, parent);
        int count = getCount();
        if (count == 1) {
            v.setBackgroundResource(R.drawable.common_listitem_singleline_selector);
        } else if (position == 0) {
            v.setBackgroundResource(R.drawable.common_listitem_top_selector);
        } else if (position == count - 1) {
            v.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
        } else {
            v.setBackgroundResource(R.drawable.common_listitem_middle_selector);
        }
        return v;
    }
}
