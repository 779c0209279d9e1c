/*
 * Top bar with a back button, a title and a map button on the right. Both buttons report through
 * onClick to an optional PlaceTitleBarListener, and setters change the title and the right
 * button's text, icon and visibility.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class PlaceTitleBar extends LinearLayout implements View.OnClickListener {

    private ImageView mBackBtn = null;
    private TextView mTitle = null;
    private RelativeLayout mMapBtnLayout = null;
    private TextView mMapBtn = null;
    private PlaceTitleBarListener mListener = null;

    public interface PlaceTitleBarListener {
        public void OnLeftBtnClick();

        public void OnRightBtnClick();
    }

    public PlaceTitleBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_topbar_view_map, this, true);
        ensureUI();
    }

    public PlaceTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_topbar_view_map, this, true);
        ensureUI();
    }

    /**
     * Sets the bar's own layout params (full width, search box height from resources) before
     * looking up the child views, which must exist in the inflated layout.
     */
    private void ensureUI(){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_searchbox_search_high));
        this.setLayoutParams(lp);
        mBackBtn = (ImageView) findViewById(R.id.iv_topbar_left_back);
        mTitle = (TextView) findViewById(R.id.tv_topbar_middle_detail);
        mMapBtnLayout = (RelativeLayout) findViewById(R.id.tv_topbar_right_map_layout);
        mMapBtn = (TextView) findViewById(R.id.tv_topbar_right_map);
        // The right-hand click target is the surrounding layout rather than the text view, so its
        // whole area responds and onClick matches the layout's id.
        mBackBtn.setOnClickListener(this);
        mMapBtnLayout.setOnClickListener(this);
    }

    public void setListener(PlaceTitleBarListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener is set.
        if (null == mListener) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                mListener.OnLeftBtnClick();
                break;
            case R.id.tv_topbar_right_map_layout:
                mListener.OnRightBtnClick();
                break;
        }
    }

    public void setRightButtonVisible(boolean visible) {
        if (visible) {
            mMapBtnLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mMapBtnLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightButtonImage(Drawable d) {
        // Puts the drawable in the left slot at its intrinsic size, replacing any earlier one;
        // passing null removes it.
        mMapBtn.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    public void setRightButtonText(String text) {
        mMapBtn.setText(text);
    }
}
