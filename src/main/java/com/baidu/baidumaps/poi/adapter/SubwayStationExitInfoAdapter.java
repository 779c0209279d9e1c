/*
 * Lists a subway station's exits, each row showing a name and up to two buttons parsed from a
 * comma-separated string. Unless showAll is set, getCount caps the list at maxVisibleCount rows,
 * and the rest stay hidden until the flag changes. Rows are bound through a recycled ViewHolder.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.model.SubwayExitModel;

import java.util.List;

public class SubwayStationExitInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<SubwayExitModel> exits = null;
    private boolean showAll = false;
    /**
     * The row limit applied while showAll is false.
     */
    public final int maxVisibleCount = 5;
    private Context context;

    public SubwayStationExitInfoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setExits(List<SubwayExitModel> exits) {
        this.exits = exits;
    }

    /**
     * Like setExits, this only changes state; notifyDataSetChanged is needed before the visible
     * row count updates.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * With 8 exits there are 5 rows while showAll is false and 8 once it is true. With 3 exits
     * there are 3 either way, and a null list counts as 0.
     */
    public int getCount() {
        return exits == null ? 0 : showAll ? exits.size()
                : exits.size() <= maxVisibleCount ? exits.size()
                        : maxVisibleCount;
    }

    public Object getItem(int position) {
        // Positions at or past the end of the list give null instead of throwing.
        return exits != null && exits.size() > position ? exits.get(position)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (exits == null || exits.isEmpty()) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_subway_exit, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.subway_list_item_exit_name);
            holder.firstExitButton = (Button) convertView
                    .findViewById(R.id.subway_list_item_exit_first);
            holder.secondExitButton = (Button) convertView
                    .findViewById(R.id.subway_list_item_exit_second);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubwayExitModel exit = (SubwayExitModel) getItem(position);
        holder.nameView.setText(exit.getName() != null ? exit.getName() : "");
        String tempExit = exit.getExits();
        // Both buttons are cleared and the second hidden, so a recycled row carries nothing over.
        holder.firstExitButton.setText("");
        holder.secondExitButton.setText("");
        holder.secondExitButton.setVisibility(View.GONE);
        if (tempExit != null && tempExit.length() > 0) {
            // Parts are trimmed, so "1, 2" puts 2 with the 口 suffix on the first button and 1 on
            // the second. More than two parts leave both buttons empty.
            String[] exits = tempExit.split(",");
            switch (exits.length) {
                case 1:
                    holder.firstExitButton.setText(exits[0].trim() + "口");
                    holder.secondExitButton.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.firstExitButton.setText(exits[1].trim() + "口");
                    holder.secondExitButton.setText(exits[0].trim() + "口");
                    holder.secondExitButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public Button firstExitButton;
        public Button secondExitButton;

    }

}
