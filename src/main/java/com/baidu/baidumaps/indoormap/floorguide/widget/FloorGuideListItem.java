/*
 * Shows one catalog of a floor as a title above a vertical column of shop rows. Each row is built
 * by FloorGuideListAdapter and wired to the click listener. setCatalog rebuilds all the rows each
 * time it is called. The listener is read at click time, so it may be set before or after the
 * catalog.
 */
package com.baidu.baidumaps.indoormap.floorguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.indoormap.floorguide.adapter.FloorGuideListAdapter;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiCatalog;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiPoint;

/**
 * One catalog of a floor: its title and its shops; tapping a shop reports it.
 */
public class FloorGuideListItem extends LinearLayout {

    public interface OnPoiClickListener {
        void onPoiClick(PoiPoint point);
    }

    private final TextView title;
    private final LinearLayout points;
    /**
     * The adapter builds the row views. It is not attached to a list view here; it is only asked
     * for views by index.
     */
    private final FloorGuideListAdapter adapter;
    private OnPoiClickListener listener;

    public FloorGuideListItem(Context context) {
        this(context, null);
    }

    public FloorGuideListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        addView(title);
        points = new LinearLayout(context);
        points.setOrientation(VERTICAL);
        addView(points);
        adapter = new FloorGuideListAdapter(context);
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        this.listener = listener;
    }

    public void setCatalog(PoiCatalog catalog) {
        title.setText(catalog.title);
        adapter.setGroup(catalog.pointList);
        // The old rows are removed first, so a repeated call does not stack rows.
        points.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The clicked point is taken from the list by the same index the adapter uses, so both
            // must hold the same items in the same order.
            final PoiPoint point = catalog.pointList.get(i);
            // No view is recycled, so each row is built new.
            View view = adapter.getView(i, null, points);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPoiClick(point);
                    }
                }
            });
            points.addView(view);
        }
    }
}
