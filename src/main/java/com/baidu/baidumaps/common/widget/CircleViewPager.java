package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the cards under a map page (one card per place). With more than one card its
 * adapter adds a page at each end that repeats the card at the other end, so card i is page i+1.
 */
public class CircleViewPager extends ViewPager {
    public CircleViewPager(Context context) {
        super(context);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given card. */
    public void setCurrentCard(int card, boolean smoothScroll) {
        setCurrentItem(getAdapter().getCount() > 1 ? card + 1 : card, smoothScroll);
    }

    /** The listener hears of cards: a page change reports its card, and an end page jumps to the card it repeats. */
    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int pages = getAdapter().getCount();
                if (pages <= 1) {
                    listener.onPageSelected(position);
                } else if (position == 0 || position == pages - 1) {
                    setCurrentItem(position == 0 ? pages - 2 : 1, false);
                } else {
                    listener.onPageSelected(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
