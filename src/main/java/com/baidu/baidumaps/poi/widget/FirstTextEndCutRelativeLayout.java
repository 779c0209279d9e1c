/*
 * Measures twice: first with the first visible TextView unrestricted, then, when it and the other
 * visible children are wider than the given width, limits it to the width left with an end
 * ellipsis and measures again.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row whose first text is cut at its end, so that the views after it keep their room.
 */
public class FirstTextEndCutRelativeLayout extends RelativeLayout {

    public FirstTextEndCutRelativeLayout(Context context) {
        super(context);
    }

    public FirstTextEndCutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child instanceof TextView) {
                ((TextView) child).setMaxWidth(Integer.MAX_VALUE);
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TextView first = null;
        int others = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (first == null && child instanceof TextView) {
                first = (TextView) child;
            } else {
                // Sums every other visible child, whatever its position in the row.
                others += child.getMeasuredWidth();
            }
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 400, first text 300 and others 150 give 450 > 400, so the text is cut to
        // 250; a width of 0 never cuts.
        if (first != null && width > 0 && first.getMeasuredWidth() + others > width) {
            first.setSingleLine(true);
            first.setEllipsize(TextUtils.TruncateAt.END);
            first.setMaxWidth(Math.max(0, width - others));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Measures again after the texts changed. */
    public void refresh() {
        // The new layout pass runs onMeasure, which lifts the old cut and computes a new one.
        requestLayout();
    }
}
