/*
 * Adapts a list of strings to SugChildItemView rows, reusing recycled rows, and hides the divider
 * on every third row (positions 2, 5, 8 and so on).
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 子项文字列表的适配器，每三项隐藏一次分割线
 *
 */
public class SugChildAdapter extends BaseAdapter {
    /**
     * The caller's strings are copied in at construction, so later changes to the caller's list do
     * not appear here.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private Context context;

    public SugChildAdapter(Context context, ArrayList<String> childData) {
        items.addAll(childData);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the row's String.
     */
    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new SugChildItemView(context);
        }
        SugChildItemView view = (SugChildItemView) convertView;
        view.setText(items.get(position));
        // Example: position 2 gives 3 % 3 == 0, so the divider is hidden. Both branches set the
        // visibility because a recycled row keeps its previous state.
        if ((position + 1) % 3 == 0) {
            view.setDividerVisibility(View.GONE);
        } else {
            view.setDividerVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
