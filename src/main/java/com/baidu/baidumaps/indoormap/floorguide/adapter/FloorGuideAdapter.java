package com.baidu.baidumaps.indoormap.floorguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.widget.BaseGroupAdapter;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiCatalog;
import com.baidu.baidumaps.indoormap.floorguide.widget.FloorGuideListItem;

/**
 * Each group entry is one PoiCatalog, shown as one FloorGuideListItem.
 */
public class FloorGuideAdapter extends BaseGroupAdapter<PoiCatalog> {

    private Context context;
    private FloorGuideListItem.OnPoiClickListener itemClickListener;

    public FloorGuideAdapter(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Item views bound after this call receive the listener.
     */
    public void setItemClickListener(FloorGuideListItem.OnPoiClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PoiCatalog catalog = getGroup().get(position);

        // The catalog and listener are applied on every call, so a reused item view shows this
        // position.
        if (convertView == null) {
            convertView = new FloorGuideListItem(context);
        }
        ((FloorGuideListItem) convertView).setCatalog(catalog);
        ((FloorGuideListItem) convertView).setOnPoiClickListener(itemClickListener);
        return convertView;
    }

}
