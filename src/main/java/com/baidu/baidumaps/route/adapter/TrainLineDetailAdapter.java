/*
 * Feeds a list of a train's stops to a list view: row 0 is a fixed header, and each later row
 * shows one stop map from the list, read by the keys "ItemTitle", "date" and "start_time".
 * getCount adds one for the header, and getItem and getView shift the position down by one to
 * reach the list. getView picks a top, middle, bottom or single-line background by position so the
 * rows read as one grouped block, and gives the last row extra bottom padding.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 火车途径站adapter
 */
public class TrainLineDetailAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    /**
     * Holder of the row being bound; it is overwritten on every getView call, so it only means
     * something within one call.
     */
    private ViewHolder viewHolder;

    public TrainLineDetailAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        // The extra one is the header row; with 3 stops the count is 4, with the header at 0 and
        // the stops at 1 to 3.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 (the header) and positions past the list give null; position 2 returns the
        // second map.
        if (items != null && position >= 1 && items.size() >= position) {
            return items.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled view may be the former last row, which got a bottom padding of 18;
            // zeroing top and bottom here keeps that padding from leaking onto other rows.
            convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), 0);
        }
        if (convertView == null) {
            convertView = (LinearLayout) LinearLayout.inflate(context, R.layout.train_detail_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.itemParent = convertView.findViewById(R.id.item_parent_ly);
            viewHolder.stationIndex = (TextView) convertView.findViewById(R.id.station_index);
            viewHolder.stationName = (TextView) convertView.findViewById(R.id.station_name);
            viewHolder.arriveDate = (TextView) convertView.findViewById(R.id.arrive_date);
            viewHolder.arriveTime = (TextView) convertView.findViewById(R.id.arrive_time);
            viewHolder.divider = convertView.findViewById(R.id.item_divider);
            // The holder is stored on the view so a recycled view skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the header exists when the list is empty, so it takes the single-line background
        // and no divider.
        if (getCount() == 1) {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.itemParent.setBackgroundResource(R.drawable.common_listitem_singleline_selector);

        } else if (position == 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.itemParent.setBackgroundResource(R.drawable.common_listitem_top_selector);
        } else if (position == this.getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.itemParent.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.itemParent.setBackgroundResource(R.drawable.common_listitem_middle_selector);
        }

        if (position == 0) {
            viewHolder.stationIndex.setText("");
            viewHolder.stationName.setText("车站");
            viewHolder.arriveDate.setText("日期");
            viewHolder.arriveTime.setText("出发时间");
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (position - 1 < items.size()) {
                map = items.get(position - 1);
            } else {
                // Reached only for a position past the list; no view is returned for it.
                convertView = null;
                return convertView;
            }
            String stationName = (String) map.get("ItemTitle");
            String stationTime = (String) map.get("start_time");
            String stationDate = (String) map.get("date");

            // Numbering follows the list position, so the first stop shows "1.".
            viewHolder.stationIndex.setText(position + ".");
            viewHolder.stationName.setText(stationName);
            viewHolder.arriveDate.setText(stationDate);
            viewHolder.arriveTime.setText(stationTime);
        }
        if (position == this.getCount() - 1) {
            // Only the last row gets the extra bottom padding, in pixels; the reset at the top of
            // this method clears it again on reuse.
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(),
                    convertView.getPaddingRight(), 18);
        }
        return convertView;
    }

    static class ViewHolder {
        private View itemParent;
        private TextView stationIndex;
        private TextView stationName;
        private TextView arriveDate;
        private TextView arriveTime;
        private View divider;
    }
}
