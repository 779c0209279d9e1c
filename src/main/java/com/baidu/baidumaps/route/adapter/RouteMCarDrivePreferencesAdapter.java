/*
 * Row names come from names, which is fullNames until setPreferNames replaces it. Check marks come
 * from flags by index; flags starts empty, so nothing is checked until setPreferFlags is called.
 * Both arrays are held by reference.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;

import com.baidu.baidumaps.route.RouteResources;

/**
 * 驾车偏好（多选），名称与RouteResources.PreferFlags中的偏好位一一对应。
 */
public class RouteMCarDrivePreferencesAdapter extends ChoiceListAdapter {
    private String[] names = RouteResources.PreferFlags.fullNames;
    private boolean[] flags = new boolean[0];
    private int selectedPosition = -1;

    public RouteMCarDrivePreferencesAdapter(Context context) {
        super(context);
    }

    public void setPreferNames(String[] names) {
        this.names = names;
    }

    public void setPreferFlags(boolean[] flags) {
        this.flags = flags;
    }

    /** 最近点过的一项 */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    String getName(int position) {
        return names[position];
    }

    @Override
    boolean isChecked(int position) {
        // Positions past the end of flags read as unchecked; e.g. flags {true, false} with four
        // names checks only row 0.
        return position < flags.length && flags[position];
    }
}
