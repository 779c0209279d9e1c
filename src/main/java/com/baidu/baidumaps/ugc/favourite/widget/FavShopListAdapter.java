/*
 * Backs a list of followed shops with the adapter's own copy of FavFollowItem entries. Each entry
 * is drawn by a FavShopItemLayout that reports actions to the one listener given at construction.
 * setData replaces the copy and asks the list to redraw, and getView recycles rows.
 */
package com.baidu.baidumaps.ugc.favourite.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidumaps.ugc.favourite.FavFollowItem;

import java.util.ArrayList;

/**
 * The followed shops, one FavShopItemLayout each.
 */
public class FavShopListAdapter extends BaseAdapter {

    private final Context context;
    private final FavShopItemLayout.OnItemActionListener listener;
    /**
     * The adapter owns this copy, so a caller changing its list afterwards shows nothing until
     * setData is called again.
     */
    private final ArrayList<FavFollowItem> items = new ArrayList<FavFollowItem>();

    public FavShopListAdapter(Context context, FavShopItemLayout.OnItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(ArrayList<FavFollowItem> data) {
        items.clear();
        // A null list just empties the adapter.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FavFollowItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a FavShopItemLayout; anything else is replaced
        // by a new row bound to the shared listener.
        FavShopItemLayout view = convertView instanceof FavShopItemLayout ? (FavShopItemLayout) convertView
                : new FavShopItemLayout(context, listener);
        view.setModel(items.get(position));
        return view;
    }
}
