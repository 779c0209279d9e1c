/*
 * Stacks every row of a FloorGuideAdapter as a vertical child, without view recycling, and hands
 * its POI click listener to the adapter when the adapter is set.
 */
package com.baidu.baidumaps.indoormap.floorguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.baidumaps.indoormap.floorguide.adapter.FloorGuideAdapter;

/**
 * A list that lays all its rows out at once, for use inside a scroll view.
 */
public class LinearLayoutForListView extends LinearLayout {

    private FloorGuideListItem.OnPoiClickListener listener;

    public LinearLayoutForListView(Context context) {
        this(context, null);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPoiClickListener(FloorGuideListItem.OnPoiClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(FloorGuideAdapter adapter) {
        removeAllViews();
        // The listener is handed over at this moment, so setOnPoiClickListener must be called
        // before setAdapter for these rows to get it.
        adapter.setItemClickListener(listener);
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
