package com.baidu.mapframework.widget.pulltofresh;
public interface OnRefreshListener {
}
