/*
 * An ExpandableListView that only stores what its two setters hand it: a list of key/value segment
 * maps and a duration in minutes. It adds no drawing or adapter logic of its own.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 火车、飞机方案详情的分段列表，记着分段数据与全程耗时（分钟）。
 */
public class RouteCityCrossDetailTrainPlaneListView extends ExpandableListView {
    private ArrayList<HashMap<String, Object>> data;
    private int duration;

    public RouteCityCrossDetailTrainPlaneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list are
        // seen here.
        this.data = data;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
