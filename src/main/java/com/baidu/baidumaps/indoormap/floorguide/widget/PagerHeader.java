/*
 * Shows one plain text view per catalog title in a row and selects the first title when the row is
 * built, without calling the listener. A tap selects only the tapped title, then reports its index
 * and text to the listener.
 */
package com.baidu.baidumaps.indoormap.floorguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The catalog titles of a floor (food, clothes...); tapping one selects its catalog.
 */
public class PagerHeader extends LinearLayout {

    public interface OnCatalogSelectedListener {
        void onCatalogSelected(int catalogIndex, String catalogTitle);
    }

    private OnCatalogSelectedListener listener;

    public PagerHeader(Context context) {
        this(context, null);
    }

    public PagerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnCatalogSelectedListener(OnCatalogSelectedListener listener) {
        this.listener = listener;
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            final TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setPadding(16, 8, 16, 8);
            // Index 0 starts selected, yet no onCatalogSelected call is made for it.
            title.setSelected(i == 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every other title so the selection stays on one child; tapping the
                    // title that is already selected reports it again.
                    for (int k = 0; k < getChildCount(); k++) {
                        getChildAt(k).setSelected(k == index);
                    }
                    if (listener != null) {
                        listener.onCatalogSelected(index, title.getText().toString());
                    }
                }
            });
            addView(title);
        }
    }
}
