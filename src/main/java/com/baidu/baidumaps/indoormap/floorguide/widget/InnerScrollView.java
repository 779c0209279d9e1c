package com.baidu.baidumaps.indoormap.floorguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The shop list's own scroll inside the guide: it scrolls only once the outer scroll is fully
 * open, else the touch goes to the outer scroll.
 */
public class InnerScrollView extends ScrollView {

    private FloorGuideScrollView outerScrollView;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOuterScrollView(FloorGuideScrollView outer) {
        this.outerScrollView = outer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (outerScrollView != null && outerScrollView.getStatus() != FloorGuideScrollView.Status.TOP) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
