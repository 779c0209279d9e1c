/*
 * Builds one text row per PoiPoint. A uid equal to MORE_ID gets the more-icon background, and a
 * uid equal to CURRENT_ID gets blue text. All other rows get the layout's own background and text
 * colors back.
 */
package com.baidu.baidumaps.indoormap.floorguide.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.widget.BaseGroupAdapter;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiPoint;

public class FloorGuideListAdapter extends BaseGroupAdapter<PoiPoint> {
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
        // Text and styling are applied on every call; the layout's own look is kept for reused rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.floor_guide_poi_item, null);
            TextView newTv = (TextView) convertView.findViewById(R.id.item_text);
            // Saves the newly inflated text view's own background and text colors in its tag, so a
            // reused row can be reset to them.
            newTv.setTag(new Object[] {newTv.getBackground(), newTv.getTextColors()});
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_text);
        Object[] defaults = (Object[]) tv.getTag();
        // Both markers are checked on every call and the defaults restored otherwise, so a reused
        // row never keeps another row's look. A null uid would throw here.
        if (point.uid.equals(MORE_ID)) {
            tv.setBackgroundResource(R.drawable.floor_guide_more_icon);
        } else {
            tv.setBackgroundDrawable((Drawable) defaults[0]);
        }
        if (point.uid.equals(CURRENT_ID)) {
            tv.setTextColor(Color.parseColor("#3385ff"));
        } else {
            tv.setTextColor((ColorStateList) defaults[1]);
        }
        tv.setText(point.name);
        return convertView;
    }
}
