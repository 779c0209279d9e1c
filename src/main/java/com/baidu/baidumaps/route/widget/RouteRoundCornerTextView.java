/*
 * A TextView whose background can be set to a solid color with corners rounded by RADIUS
 * density-independent pixels.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角底色的文字（如公交线路名）。
 */
public class RouteRoundCornerTextView extends TextView {
    private static final float RADIUS = 6f;

    /**
     * The cast picks the AttributeSet constructor; without it the call with null would be
     * ambiguous with this constructor.
     */
    public RouteRoundCornerTextView(Context context, String text) {
        this(context, (AttributeSet) null);
        setText(text);
    }


    public RouteRoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // RADIUS is in dp; on a display density of 2 the corners get a 12 pixel radius.
        background.setCornerRadius(RADIUS * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(background);
    }
}
