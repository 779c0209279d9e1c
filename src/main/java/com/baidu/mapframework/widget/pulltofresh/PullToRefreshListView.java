package com.baidu.mapframework.widget.pulltofresh;
public class PullToRefreshListView extends PullToRefreshBase<android.widget.ListView> {
 public PullToRefreshListView(android.content.Context c) { super(c); }
}
