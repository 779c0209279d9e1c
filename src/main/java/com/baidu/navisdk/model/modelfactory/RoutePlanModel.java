package com.baidu.navisdk.model.modelfactory;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * The nodes of the route being planned or guided: start first, end last, vias between.
 */
public class RoutePlanModel {

    private final ArrayList<RoutePlanNode> mRouteInput = new ArrayList<RoutePlanNode>();

    public synchronized void setRouteInput(ArrayList<RoutePlanNode> nodes) {
        mRouteInput.clear();
        if (nodes != null) {
            mRouteInput.addAll(nodes);
        }
    }

    public synchronized ArrayList<RoutePlanNode> getRouteInput() {
        return new ArrayList<RoutePlanNode>(mRouteInput);
    }

    public synchronized RoutePlanNode getStartNode() {
        return mRouteInput.isEmpty() ? null : mRouteInput.get(0);
    }

    public synchronized RoutePlanNode getEndNode() {
        return mRouteInput.size() < 2 ? null : mRouteInput.get(mRouteInput.size() - 1);
    }

    /**
     * The start node's name, or "我的位置" when it has none and myLocationName is asked for.
     */
    public String getStartName(Context context, boolean myLocationName) {
        RoutePlanNode start = getStartNode();
        String name = start == null ? null : start.getName();
        if ((name == null || name.length() == 0) && myLocationName) {
            return "我的位置";
        }
        return name == null ? "" : name;
    }
}
