/*
 * Watches for a downward pull without taking touches from its children: a press records its y, and
 * the release or cancel calls startRefresh when the finger moved more than PULL_THRESHOLD pixels
 * down and the first child cannot scroll further up. The listener runs only when no refresh is
 * already running, and refreshing stays true until onRefreshComplete is called, so later pulls are
 * ignored until then.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A container that asks for a refresh when it is pulled down by more than a threshold while its
 * content is at the top.
 */
public class RefreshableView extends LinearLayout {

    public interface OnRefreshListener2 {
        void onRefresh(RefreshableView view);
    }

    private static final int PULL_THRESHOLD = 120;

    private OnRefreshListener2 listener;
    private boolean refreshing;
    private float downY = -1;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // E.g. a press at y 100 released at y 250 moved 150, more than 120, so a refresh
                // starts if the first child is at its top; a container with no children counts as
                // at the top.
                if (downY >= 0 && ev.getY() - downY > PULL_THRESHOLD && (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1))) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return false;
    }

    private void startRefresh() {
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }
}
