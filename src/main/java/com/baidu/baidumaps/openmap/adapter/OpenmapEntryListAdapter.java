/*
 * Adapts a list of open-map entries to list rows, showing each entry's brand in the row layout's
 * tv_title text view.
 */
package com.baidu.baidumaps.openmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.entity.pb.Openmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The open maps, one row each with its brand.
 */
public class OpenmapEntryListAdapter extends ArrayAdapter<Openmap.Info> {
    private final int resource;

    public OpenmapEntryListAdapter(Context context, int resource, List<Openmap.Info> entries) {
        // A null list is replaced with an empty one, so the adapter starts with no rows instead of
        // holding null.
        super(context, resource, entries == null ? new ArrayList<Openmap.Info>() : entries);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its title text is overwritten.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getItem(position).getBrand());
        return view;
    }
}
