/*
 * A ScrollView that lets touches over the first row of its content pass through instead of
 * scrolling, and tells a listener whether the scroll position is at the top, at the bottom or in
 * between. Both touch hooks run the same test on the first child of the LinearLayout it wraps, so
 * the content must be a LinearLayout.
 */
package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class TrackExploreScrollView extends ScrollView {

    private ScrollViewListener scrollListener;

    public TrackExploreScrollView(Context context) {
        super(context);
    }

    public TrackExploreScrollView(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackExploreScrollView(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false without handling when the touch lies over the first inner child, so the event
     * is not consumed as a scroll. An empty LinearLayout sends every event down the normal
     * scrolling path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (((LinearLayout) getChildAt(0)).getChildAt(0) == null) {
            flag = false;
        } else {
            flag = isTouchInView(event, ((LinearLayout) getChildAt(0)).getChildAt(0));
        }
        if (flag)
            return false;
        else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Same test as onTouchEvent: a touch over the first inner child is never intercepted and is
     * left to that child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (((LinearLayout) getChildAt(0)).getChildAt(0) == null) {
            flag = false;
        } else {
            flag = isTouchInView(event, ((LinearLayout) getChildAt(0)).getChildAt(0));
        }
        if (flag)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    /**
     * ACTION_UP never counts as inside, so a lift is handled by the scroll view even over the
     * first child.
     */
    private boolean isTouchInView(MotionEvent event, View view) {
        return isYInView(event.getY(), view) && (!(event.getAction() == MotionEvent.ACTION_UP));
    }

    /**
     * Worked example: a hit rect with top 0 and bottom 300 at scrollY 100 gives the open range (0,
     * 200); touchY 150 is inside, while 0 and 200 are not.
     */
    private boolean isYInView(float touchY, View view) {
        Rect outRect = new Rect();
        view.getHitRect(outRect);
        return (touchY > outRect.top)
                && (touchY < (outRect.bottom) - this.getScrollY());
    }


    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The status is TOP when scrollY is 0, and BOTTOM when the last child's bottom equals the
     * height plus scrollY; for example, a child bottom of 1000, height 600 and scrollY 400 give
     * diff 0. The alpha passed on every call is 0f.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            float alpha = 0f;
            ScrollStatus scrollStatus = ScrollStatus.MID;
            if (this.getScrollY() == 0) {
                scrollStatus = ScrollStatus.TOP;
            } else {
                View view = getChildAt(getChildCount() - 1);
                int diff = (view.getBottom() - (getHeight() + getScrollY()));
                if (diff == 0) {
                    scrollStatus = ScrollStatus.BOTTOM;
                }
            }
            scrollListener.onScrollStatus(scrollStatus, alpha);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollViewListener {
        void onScrollStatus(ScrollStatus status, float alpha);
    }

    public static enum ScrollStatus {
        BOTTOM, TOP, MID
    }

}
