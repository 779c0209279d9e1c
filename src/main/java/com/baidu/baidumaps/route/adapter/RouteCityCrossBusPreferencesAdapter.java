/*
 * Shows whatever name array the caller passes, held by reference, for both the count and the
 * labels; the starting selection goes to SingleChoiceAdapter.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;

/**
 * 跨城结果的排序选项。
 */
public class RouteCityCrossBusPreferencesAdapter extends SingleChoiceAdapter {
    private final String[] names;

    public RouteCityCrossBusPreferencesAdapter(Context context, int position, String[] names) {
        super(context, position);
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    String getName(int position) {
        return names[position];
    }
}
