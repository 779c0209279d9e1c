/*
 * A centred text view that shows a floor name and stores that name apart from its text, so
 * getFloor returns the last value passed to setFloor.
 */
package com.baidu.baidumaps.indoormap.floorguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One floor name (B1, F1...) in the floor selector.
 */
public class FloorTextView extends TextView {

    private String floor;

    public FloorTextView(Context context) {
        this(context, null);
    }

    public FloorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // These padding values are pixels, not density-scaled.
        setPadding(16, 8, 16, 8);
    }

    public void setFloor(String floor) {
        this.floor = floor;
        setText(floor);
    }

    public String getFloor() {
        return floor;
    }
}
