/*
 * Builds a horizontal row in code: the title takes all free width (width 0, weight 1) and the
 * arrow keeps its natural size at the right. initStyle and setItemPosition both set all four
 * paddings, so the one called last decides them.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with a title and an optional arrow. Its position in the list (0 first, 1 middle,
 * 2 last) sets the gap above and below it.
 */
public class BaseCommonListItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView arrowView;

    public BaseCommonListItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        arrowView = new TextView(context);
        arrowView.setText(">");
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The arrow starts hidden; callers turn it on with setShowArrow(true).
        setShowArrow(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getText() {
        return titleView.getText().toString();
    }

    public void initStyle() {
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        arrowView.setTextColor(Color.GRAY);
    }

    public void setShowArrow(boolean show) {
        arrowView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setItemPosition(int position) {
        int pad = dp(12);
        // At density 2, position 0 gives 32 px on top and 24 px elsewhere, and position 2 gives 32
        // px at the bottom. Position 1, or any other value, keeps 24 px all round.
        setPadding(pad, position == 0 ? dp(16) : pad, pad, position == 2 ? dp(16) : pad);
    }

    /**
     * Rounds to the nearest pixel: 12 dp at density 1.5 is 18.0 + 0.5, which truncates to 18.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
