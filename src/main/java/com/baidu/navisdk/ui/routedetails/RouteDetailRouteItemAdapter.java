/*
 * Supplies one pager page per route plan item, using a portrait or landscape item layout chosen at
 * construction. Each inflated page is cached by position in a SparseArray and carries a view
 * holder as its tag, so a page that is shown again is re-bound instead of re-inflated.
 * instantiateItem adds the page view to the container and returns that same view as the page key,
 * which is why isViewFromObject compares by identity. destroyItem only detaches the cached view,
 * and clear empties both the item list and the cache.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.util.jar.JarUtils;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class RouteDetailRouteItemAdapter extends PagerAdapter {

    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * The constructor copies the given items into this list, so later changes to the caller's list
     * do not alter getCount; the argument must not be null.
     */
    private ArrayList<RoutePlanResultItem> mRouteItems = new ArrayList<RoutePlanResultItem>();
    /**
     * Views stay here after destroyItem and are dropped only by clear.
     */
    private SparseArray<View> mViews = new SparseArray<View>();

    public RouteDetailRouteItemAdapter(ArrayList<RoutePlanResultItem> routeItems,
            int orientation) {
        this.mOrientation = orientation;
        this.mRouteItems.addAll(routeItems);
    }

    public void clear() {
        if (this.mRouteItems != null) {
            this.mRouteItems.clear();
        }
        if (this.mViews != null) {
            this.mViews.clear();
        }
    }

    @Override
    public int getCount() {
        return mRouteItems.size();
    }

    /**
     * Out-of-range positions give null, e.g. position 3 with three items.
     */
    public RoutePlanResultItem getItem(int position) {
        if (position >= 0 && position < mRouteItems.size()) {
            return mRouteItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.mViews.get(position) != null) {
            container.removeView(this.mViews.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // An out-of-range position returns null without touching the container.
        if (position >= 0 && position < getCount()) {

            view = mViews.get(position);
            RouteItemViewHolder holder = null;
            if (view != null) {
                holder = (RouteItemViewHolder) view.getTag();
            } else {
                Activity activity = BNaviModuleManager.getActivity();
                if (activity == null) {
                    // Without an activity nothing is inflated or added, and the page key is null.
                    return null;
                }
                // 1 is Configuration.ORIENTATION_PORTRAIT.
                if (1 == mOrientation) {
                    view = JarUtils.inflate(activity,
                            R.layout.nsdk_layout_rg_mapmode_route_item, null);
                } else {
                    view = JarUtils.inflate(activity,
                            R.layout.nsdk_layout_rg_mapmode_route_item_land,
                            null);
                }
                if (view != null) {
                    holder = new RouteItemViewHolder();
                    holder.mTurnIcon = (ImageView) view.findViewById(R.id.bnav_rg_sg_turn_icon);
                    holder.mDistTV = (TextView) view.findViewById(R.id.bnav_rg_sg_after_meters_info);

                    holder.mGoLabel = (TextView) view.findViewById(R.id.bnav_rg_sg_go_label_tv);
                    holder.mRoadNameTV = (TextView) view.findViewById(R.id.bnav_rg_sg_go_where_info);
                    view.setTag(holder);

                    // The view is cached only after its holder tag is set, so any cached view
                    // yields a holder on reuse.
                    mViews.put(position, view);
                }
            }

            if (null != holder) {
                RoutePlanResultItem item = mRouteItems.get(position);
                // Every bind hides the turn icon and sets the distance text to an empty string.
                holder.mTurnIcon.setVisibility(View.GONE);
                if (holder.mDistTV != null) {
                    StringBuffer dist = new StringBuffer();
                    holder.mDistTV.setText(dist.toString());
                }
                if (holder.mGoLabel != null) {

                }

                if (holder.mRoadNameTV != null) {

                }

            }
            if (view != null) {
                // The view is added on every instantiate, relying on destroyItem to have detached
                // it first.
                container.addView(view);
            }
        }

        return view;
    }

    public static class RouteItemViewHolder {
        public ImageView mTurnIcon;
        public TextView mDistTV;
        public TextView mGoLabel;
        public TextView mRoadNameTV;
    }

}
