package com.baidu.baidumaps.indoormap.floorguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.widget.BaseGroupAdapter;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiPoint;

public class FloorGuideListAdapter extends BaseGroupAdapter<PoiPoint> {
    /**
     * A uid of "0" marks a "more" entry drawn with the more icon. A uid of "-1" marks the current
     * entry, drawn in the highlight colour.
     */
    public static String MORE_ID = "0";
    public static String CURRENT_ID = "-1";
    private Context context;

    public FloorGuideListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiPoint point = group.get(position);
        // Text and styling are applied only when a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.floor_guide_poi_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.item_text);
            // point.uid must not be null, or equals throws NullPointerException.
            if (point.uid.equals(MORE_ID)) {
                tv.setBackgroundResource(R.drawable.floor_guide_more_icon);
            }
            if (point.uid.equals(CURRENT_ID)) {
                tv.setTextColor(Color.parseColor("#3385ff"));
            }
            tv.setText(point.name);
        }
        return convertView;
    }
}
