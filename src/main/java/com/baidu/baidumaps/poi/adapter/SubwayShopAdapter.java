/*
 * Lists shops near a subway station. Each row shows a name, a type and up to two exit buttons
 * parsed from a comma-separated exit string. The list is supplied through setShops, and getView
 * binds rows through a recycled ViewHolder.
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
import com.baidu.baidumaps.poi.model.SubwayShopModel;

import java.util.List;

public class SubwayShopAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    List<SubwayShopModel> shops = null;
    private Context context;

    public SubwayShopAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setShops(List<SubwayShopModel> shops) {
        this.shops = shops;
    }

    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    public Object getItem(int position) {
        // Positions at or past the end of the list give null instead of throwing.
        return shops != null && shops.size() > position ? shops.get(position)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (shops == null || shops.isEmpty()) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_subway_shop, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.subway_list_item_shop_name);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.subway_list_item_shop_type);
            holder.firstExitButton = (Button) convertView
                    .findViewById(R.id.subway_list_item_shop_first);
            holder.secondExitButton = (Button) convertView
                    .findViewById(R.id.subway_list_item_shop_second);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubwayShopModel shop = (SubwayShopModel) getItem(position);
        // A null name or type shows as empty text.
        holder.nameView.setText(shop.getName() != null ? shop.getName() : "");
        holder.typeView.setText(shop.getType() != null ? shop.getType() : "");
        String tempExit = shop.getExits();
        // The first button is cleared and the second hidden, so a recycled row does not keep the
        // previous shop's exits.
        holder.firstExitButton.setText("");
        holder.secondExitButton.setVisibility(View.GONE);
        if (tempExit != null && tempExit.length() > 0) {
            // One part, such as "A", fills only the first button as A with the 口 suffix. Two
            // parts, "A,B", put B on the first button and A on the second, which is then shown.
            // Three or more parts leave the first button empty and the second hidden.
            String[] exits = tempExit.split(",");
            switch (exits.length) {
                case 1:
                    holder.firstExitButton.setText(exits[0] + "口");
                    holder.secondExitButton.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.firstExitButton.setText(exits[1] + "口");
                    holder.secondExitButton.setText(exits[0] + "口");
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
        public TextView typeView;
        public Button firstExitButton;
        public Button secondExitButton;
    }
}
