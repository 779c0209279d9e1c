package com.baidu.navisdk.model.modelfactory;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * The nodes of the route being planned or guided (start first, end last, vias between), the
 * outlines of the planned routes and the steps of the one parsed last.
 */
public class RoutePlanModel {

    /** Route preferences offered for re-planning, as bits, and their names. */
    private static final int[] PREF_IDS = {1, 2, 4, 8, 16};
    private static final String[] PREF_NAMES = {"推荐路线", "高速优先", "不走高速", "少收费", "躲避拥堵"};

    private final ArrayList<RoutePlanOutlineItem> mOutlines = new ArrayList<RoutePlanOutlineItem>();
    private final ArrayList<RoutePlanResultItem> mNodes = new ArrayList<RoutePlanResultItem>();
    private String mMainRoads;
    private int mTrafficLights;
    private int mTollFees;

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

    /** One outline per route bundle ("totaldistance" m, "totaltime" s). */
    public synchronized void parseRouteResultOutline(ArrayList<Bundle> routes) {
        mOutlines.clear();
        for (Bundle b : routes) {
            mOutlines.add(new RoutePlanOutlineItem(b.getInt("totaldistance"), b.getInt("totaltime")));
        }
    }

    public synchronized ArrayList<RoutePlanOutlineItem> getRouteOutlineData() {
        return new ArrayList<RoutePlanOutlineItem>(mOutlines);
    }

    /**
     * Takes one route's steps ("instructions", "step_distance", "step_x"/"step_y" in degrees times
     * 100000) and its "traffic_lights" and "toll_fees"; the main roads are the step texts.
     */
    public synchronized void parseRouteResult(Context context, Bundle b) {
        mNodes.clear();
        String[] texts = b.getStringArray("instructions");
        int[] dist = b.getIntArray("step_distance");
        int[] x = b.getIntArray("step_x");
        int[] y = b.getIntArray("step_y");
        StringBuilder roads = new StringBuilder();
        for (int i = 0; texts != null && i < texts.length; i++) {
            RoutePlanResultItem item = new RoutePlanResultItem();
            item.mInstruction = texts[i];
            item.mDistance = dist == null ? 0 : dist[i];
            item.mGeoPoint = x == null || y == null ? null : new GeoPoint(x[i], y[i]);
            mNodes.add(item);
            roads.append(roads.length() > 0 ? "，" : "").append(texts[i]);
        }
        mMainRoads = roads.toString();
        mTrafficLights = b.getInt("traffic_lights");
        mTollFees = b.getInt("toll_fees");
    }

    public synchronized ArrayList<RoutePlanResultItem> getRouteNodeData() {
        return new ArrayList<RoutePlanResultItem>(mNodes);
    }

    public synchronized String getMainRoads() {
        return mMainRoads;
    }

    public synchronized int getTrafficLightCnt() {
        return mTrafficLights;
    }

    public synchronized int getTollFees() {
        return mTollFees;
    }

    public int[] getPrefId() {
        return PREF_IDS;
    }

    public String[] getPrefStr() {
        return PREF_NAMES;
    }

    /** Back from viewing another route: this model keeps no separate browse state. */
    public void restoreCurRouteNaviBrowseInfo() {
    }
}
