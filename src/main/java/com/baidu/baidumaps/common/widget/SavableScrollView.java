package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that keeps its position when it is built again (the floor list is rebuilt on
 * each indoor map): the listener set on it gets the saved position, to scroll back there.
 */
public class SavableScrollView extends ScrollView {
    public interface ScrollListener {
        void onScrollYChanged(int y);
    }

    private static int savedScrollY = 0;

    public SavableScrollView(Context context) {
        super(context);
    }

    public SavableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        if (listener != null && getScrollY() != savedScrollY) {
            listener.onScrollYChanged(savedScrollY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        savedScrollY = t;
    }
}
