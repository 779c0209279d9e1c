/*
 * A ListView subclass with only the context-and-attributes constructor, which is the one used when
 * inflating from a layout.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 大巴方案详情的分段列表。
 */
public class RouteCityCrossDetailBusListView extends ListView {

    public RouteCityCrossDetailBusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
