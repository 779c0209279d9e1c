/*
 * Rebuilds a vertical stack of rows from a map of group titles to word lists, one horizontal row
 * per entry in the map's iteration order. Each word becomes a button whose tap forwards that word
 * to the listener set through setListener.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The quick-search table of the nearby page: a row a group, its title then its words; a tap on a
 * word goes to the listener.
 */
public class NearbyFastQueryView extends LinearLayout {

    public interface OnQueryListener {
        void onQuery(String word);
    }

    /**
     * Read when a button is tapped, not when it is built, so a listener set after drawView still
     * receives taps; while it is null, taps are ignored.
     */
    private OnQueryListener listener;

    public NearbyFastQueryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NearbyFastQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(OnQueryListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the old rows first; null data leaves the view empty.
     */
    public void drawView(Map<String, ArrayList<String>> data) {
        removeAllViews();
        if (data == null) {
            return;
        }
        Context context = getContext();
        for (Map.Entry<String, ArrayList<String>> group : data.entrySet()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            TextView title = new TextView(context);
            title.setText(group.getKey());
            // The title takes the same weight as each button, so with three words it gets a
            // quarter of the row.
            row.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            for (final String word : group.getValue()) {
                Button button = new Button(context);
                button.setText(word);
                button.setTag(word);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onQuery(word);
                        }
                    }
                });
                row.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }
}
