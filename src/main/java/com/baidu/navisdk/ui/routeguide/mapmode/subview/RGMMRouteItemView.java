/*
 * Builds a back label above a swipe pager of the last parsed route's steps and adds it to a parent
 * on request. Callers then move to a page by position and read which page is shown.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routedetails.RouteDetailRouteItemAdapter;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;

import java.util.ArrayList;

/**
 * Browsing a planned route step by step: the steps as pages to swipe, over the route panel, with
 * a back control.
 */
public class RGMMRouteItemView {

    private final LinearLayout mRoot;
    private final ViewPager mPager;
    private final TextView mBack;
    private final ViewGroup mParent;

    public RGMMRouteItemView(Activity activity, ViewGroup parent, OnRGSubViewListener listener, int orientation) {
        mParent = parent;
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mBack = new TextView(activity);
        mBack.setText("返回");
        mRoot.addView(mBack);
        mPager = new ViewPager(activity);
        // The steps are copied once here, so a route parsed later does not show until a new view
        // is built.
        ArrayList<RoutePlanResultItem> items = ((RoutePlanModel) NaviDataEngine.getInstance()
                .getModel("RoutePlanModel")).getRouteNodeData();
        mPager.setAdapter(new RouteDetailRouteItemAdapter(items, orientation));
        // The pager has a fixed height of 200 pixels, under the back label.
        mRoot.addView(mPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
    }

    public void show() {
        // The root is added only once and never without a parent, so repeated show calls do not
        // add it twice.
        if (mParent != null && mRoot.getParent() == null) {
            mParent.addView(mRoot);
        }
    }

    public void requestToShowItem(int position) {
        mPager.setCurrentItem(position);
    }

    public int getCurShowingItem() {
        return mPager.getCurrentItem();
    }

    /**
     * No click handling is set here, so callers attach it to this view.
     */
    public View getBackView() {
        return mBack;
    }
}
