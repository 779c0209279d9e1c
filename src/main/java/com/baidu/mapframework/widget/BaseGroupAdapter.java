package com.baidu.mapframework.widget;
public abstract class BaseGroupAdapter<T> extends android.widget.BaseAdapter {
}
