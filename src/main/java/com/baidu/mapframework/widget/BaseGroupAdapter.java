package com.baidu.mapframework.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over a list of items (its group); subclasses make the views.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {
    protected ArrayList<T> group = new ArrayList<T>();

    public BaseGroupAdapter(Context context) {
    }

    public ArrayList<T> getGroup() {
        return group;
    }

    /** Shows items (none for null). */
    public void setGroup(ArrayList<T> items) {
        group = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return group.size();
    }

    @Override
    public Object getItem(int position) {
        return group.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
