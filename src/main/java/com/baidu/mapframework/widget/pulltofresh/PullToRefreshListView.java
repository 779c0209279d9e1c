/*
 * Supplies PullToRefreshBase with a ListView and judges from the list's scroll position when a
 * pull may start, so the base class begins a pull only at the list's first or last row.
 */
package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its first item or up at its last.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // With no adapter, no items or no laid-out rows there is nothing to scroll, so either pull
        // may start.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // Ready only when row 0 is on screen and its top has not slid above the top padding; a top
        // of -5 with padding 0 means the list is scrolled, and the pull goes to the list.
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The top check mirrored: with 20 items, last visible position 19 and its bottom at 800 in
        // an 800-high list without padding, the list is ready.
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
