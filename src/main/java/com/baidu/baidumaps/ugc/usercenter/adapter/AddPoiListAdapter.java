/*
 * Supplies a fixed list of fifteen place-category titles to a list view, one row per entry.
 * getView builds or reuses a BaseCommonListItemView, sets its title and arrow, and picks a first,
 * middle or last row style from the row's position. getItem returns the category string itself and
 * getItemId returns the position.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidumaps.common.widget.BaseCommonListItemView;

public class AddPoiListAdapter extends BaseAdapter {
    private static final String[] categories = {"美食", "酒店", "购物", "生活服务", "丽人", "旅游景点", "休闲娱乐", "运动健身", "教育培训", "文化传媒", "医疗", "汽车服务", "金融", "房地产", "公司企业"};
    private Context context;
    /**
     * One holder is shared by every getView call. A new one is made only when a fresh row view is
     * created; otherwise the last holder is pointed at the recycled view.
     */
    private AddPoiListAdapter.ViewHolder holder;

    public AddPoiListAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return categories.length;
    }

    public Object getItem(int position) {
        return categories[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new BaseCommonListItemView(this.context);
            this.holder = new AddPoiListAdapter.ViewHolder();
        }

        this.holder.itemView = (BaseCommonListItemView) convertView;
        this.holder.itemView.setTitle(categories[position]);
        this.holder.itemView.initStyle();
        this.holder.itemView.setShowArrow(true);
        // 0 = first item, 2 = last item, 1 = any other item
        if (position == 0) {
            this.holder.itemView.setItemPosition(0);
        } else if (position == this.getCount() - 1) {
            this.holder.itemView.setItemPosition(2);
        } else {
            this.holder.itemView.setItemPosition(1);
        }

        convertView.setTag(this.holder);
        return convertView;
    }

    static final class ViewHolder {
        BaseCommonListItemView itemView;

        ViewHolder() {
        }
    }
}
