package com.baidu.mapframework.widget.pulltofresh;

import android.view.View;

/**
 * Told when a pull asks for a refresh; the view then shows "loading" until onRefreshComplete.
 */
public interface OnRefreshListener<T extends View> {
    void onPullDownToRefresh(PullToRefreshBase<T> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<T> refreshView);
}
