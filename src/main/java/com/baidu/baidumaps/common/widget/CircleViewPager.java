package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the cards under a map page (one card per place).
 */
public class CircleViewPager extends ViewPager {
    public CircleViewPager(Context context) {
        super(context);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
