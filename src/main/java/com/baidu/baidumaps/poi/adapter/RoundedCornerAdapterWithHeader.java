/*
 * Gives the first row a plain middle-item background taken straight from the wrapped adapter's
 * view. Rows from position 1 onward go through RoundedCornersAdapter.getView.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.RoundedCornersAdapter;

public class RoundedCornerAdapterWithHeader extends RoundedCornersAdapter {

    protected RoundedCornerAdapterWithHeader() {
        super(null);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            View v = wrappedAdapter.getView(position, convertView, parent);
            v.setBackgroundResource(R.drawable.common_listitem_middle_selector);
            return v;
        } else 
            return super.getView(position, convertView, parent);
    }
}
