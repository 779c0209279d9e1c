package com.baidu.mapframework.widget;
public class AsyncImageView extends android.widget.ImageView {
 public AsyncImageView(android.content.Context c) { super(c); }
}
