/*
 * Builds one clickable child view per floor from the adapter and tracks which one is selected.
 * setFloors rebuilds every child and clears the selection. A tap marks the tapped child selected
 * through setSelectedIndex, then reports the adapter's floor string and its index to the listener.
 * Calling setSelectedIndex directly only changes the selected state and never calls the listener.
 */
package com.baidu.baidumaps.indoormap.floorguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.baidumaps.indoormap.floorguide.adapter.FloorPickAdapter;

/**
 * The row of floors of a building; tapping one selects it and reports it.
 */
public class FloorSelector extends LinearLayout {

    public interface OnFloorSelectedListener {
        void onFloorSelected(String floor, int floorIndex);
    }

    private final FloorPickAdapter adapter;
    private OnFloorSelectedListener listener;
    /**
     * -1 means no floor is selected, and setFloors resets to it.
     */
    private int selectedIndex = -1;

    public FloorSelector(Context context) {
        this(context, null);
    }

    public FloorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        adapter = new FloorPickAdapter(context);
    }

    public void setOnFloorSelectedListener(OnFloorSelectedListener listener) {
        this.listener = listener;
    }

    public void setFloors(String[] floors) {
        adapter.setFloors(floors);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index);
                    if (listener != null) {
                        listener.onFloorSelected(adapter.getFloor(index), index);
                    }
                }
            });
            addView(view);
        }
        // Reset after the rebuild so that an index from the previous floor list is not reported
        // for the new one.
        selectedIndex = -1;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Any index outside the children, such as -1, leaves every child unselected. With
            // three floors and index 1, only the middle child is selected.
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
