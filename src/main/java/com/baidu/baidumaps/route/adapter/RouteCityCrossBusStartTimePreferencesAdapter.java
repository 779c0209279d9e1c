/*
 * Keeps its own five check states. The constructor copies as many as both arrays hold and leaves
 * the rest false. getCheckedStates returns a copy, so callers can change the states only through
 * setChecked.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;

/**
 * 发车时段（多选）：第0项为不限，其余为TIME_RANGES中的时段。
 */
public class RouteCityCrossBusStartTimePreferencesAdapter extends ChoiceListAdapter {
    /**
     * Index 0 is empty because getName shows "不限" for it.
     */
    public static final String[] TIME_RANGES = {"", "00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00"};

    private final boolean[] checked = new boolean[TIME_RANGES.length];

    public RouteCityCrossBusStartTimePreferencesAdapter(Context context, boolean[] checkedStates) {
        super(context);
        for (int i = 0; checkedStates != null && i < checked.length && i < checkedStates.length; i++) {
            checked[i] = checkedStates[i];
        }
    }

    public void setChecked(int position, boolean isChecked) {
        // Rows change independently: checking a time range leaves row 0 as it was.
        checked[position] = isChecked;
    }

    public boolean[] getCheckedStates() {
        return checked.clone();
    }

    @Override
    public int getCount() {
        return TIME_RANGES.length;
    }

    @Override
    String getName(int position) {
        return position == 0 ? "不限" : TIME_RANGES[position];
    }

    @Override
    boolean isChecked(int position) {
        return checked[position];
    }
}
