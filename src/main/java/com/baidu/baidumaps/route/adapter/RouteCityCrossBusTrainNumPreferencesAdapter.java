/*
 * Lists three fixed types from NAMES, which is visible to the package. The starting position goes
 * to SingleChoiceAdapter, and positions must lie in 0 to 2.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;

/**
 * 火车车次类型：0 不限，1 高铁动车，2 普通列车。
 */
public class RouteCityCrossBusTrainNumPreferencesAdapter extends SingleChoiceAdapter {
    static final String[] NAMES = {"不限", "高铁/动车", "普通列车"};

    public RouteCityCrossBusTrainNumPreferencesAdapter(Context context, int position) {
        super(context, position);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    String getName(int position) {
        return NAMES[position];
    }
}
