/*
 * Keeps one selected position and reports a row as checked only when its position equals it, so at
 * most one row is checked at a time.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;

/**
 * 单选的偏好列表。
 */
abstract class SingleChoiceAdapter extends ChoiceListAdapter {
    private int selectedPosition;

    SingleChoiceAdapter(Context context, int selectedPosition) {
        super(context);
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    boolean isChecked(int position) {
        return position == selectedPosition;
    }
}
