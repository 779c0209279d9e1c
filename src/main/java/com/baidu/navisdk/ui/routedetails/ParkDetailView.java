/*
 * Shows one car park from the last park search, picked by index. Its button replaces the route's
 * end point with that park and asks the planner for a new route. The index is kept, but the park
 * list is reread from PoiSearchModel each time, so the view follows the latest search.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;

import java.util.ArrayList;

/**
 * One car park near the destination, and a button that plans the route to it instead.
 */
public class ParkDetailView extends LinearLayout {

    public interface IParkDetailViewListener {
        void stopCalcDown();

        void startCalcRoute();
    }

    private final TextView mName;
    private IParkDetailViewListener mListener;
    /**
     * An index into the park results that may point past them; then the name shows blank and the
     * button does nothing.
     */
    private int mCurrentIndex;

    public ParkDetailView(Activity activity, boolean inGuide) {
        super(activity);
        setOrientation(VERTICAL);
        mName = new TextView(activity);
        addView(mName);
        Button go = new Button(activity);
        go.setText("去这里");
        go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                routeToPark();
            }
        });
        addView(go);
    }

    private SearchParkPoi park(int index) {
        ArrayList<SearchParkPoi> parks = ((PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel")).getSearchParkPoi();
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < parks.size() ? parks.get(index) : null;
    }

    public void setCurrentItem(int index) {
        mCurrentIndex = index;
        SearchParkPoi poi = park(index);
        mName.setText(poi == null ? "" : poi.mName + " 距终点" + poi.mDistance + "米");
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setParkDetailViewListener(IParkDetailViewListener listener) {
        mListener = listener;
    }

    private void routeToPark() {
        SearchParkPoi poi = park(mCurrentIndex);
        if (poi == null) {
            return;
        }
        // The listener's two calls come first, in this order, before the plan request below.
        if (mListener != null) {
            mListener.stopCalcDown();
            mListener.startCalcRoute();
        }
        // getRouteInput returns a copy, so replacing its last node changes only the list handed to
        // the planner, not the stored route input; with a single node, that node is the one
        // replaced.
        ArrayList<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance()
                .getModel("RoutePlanModel")).getRouteInput();
        if (!nodes.isEmpty()) {
            nodes.set(nodes.size() - 1, new RoutePlanNode(poi.mGuidePoint, poi.mName, null));
            BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes);
        }
    }
}
