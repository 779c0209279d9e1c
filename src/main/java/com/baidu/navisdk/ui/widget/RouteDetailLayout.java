package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;

import java.util.ArrayList;

/**
 * The steps of a planned route as a list.
 */
public class RouteDetailLayout extends ListView {

    private final Activity mActivity;

    public RouteDetailLayout(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /** Shows the steps, one line each ("text（metres）"); returns this list. */
    public RouteDetailLayout setDetailInf(ArrayList<RoutePlanResultItem> items, boolean portrait) {
        ArrayList<String> lines = new ArrayList<String>();
        if (items != null) {
            for (RoutePlanResultItem item : items) {
                lines.add(item.mInstruction + "（" + item.mDistance + "米）");
            }
        }
        setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, lines));
        return this;
    }
}
