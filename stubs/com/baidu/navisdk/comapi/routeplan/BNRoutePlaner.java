package com.baidu.navisdk.comapi.routeplan;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the navigation engine's route planner. It plans up to three routes through the
 * given nodes: the direct one and two that bend to either side of each leg, with points every
 * 50 m. Points are degrees; distance is metres along the points and time follows from the
 * preference's speed. Result handlers hear 4 on success and 7 (arg1 error) on failure; the
 * observer hears type 1 with the same events.
 */
public class BNRoutePlaner extends BNSubject {

    public static final int MSG_SUCCESS = 4;
    public static final int MSG_FAIL = 7;
    public static final int MSG_CANCELED = 32;
    public static final int ERROR_NODES = 1;
    public static final int ERROR_TOO_CLOSE = 2;

    /** Preference bit that avoids highways, so routes are slower. */
    public static final int PREFER_NO_HIGHWAY = 4;

    public static class Route {
        public final ArrayList<double[]> points = new ArrayList<double[]>();
        public int distance;
        public int time;
    }

    private static final BNRoutePlaner sInstance = new BNRoutePlaner();

    private final List<Handler> mResultHandlers = new ArrayList<Handler>();
    private final ArrayList<Route> mRoutes = new ArrayList<Route>();
    private Handler mRouteInfoHandler;
    private BNObserver mObserver;
    private int mSelected;
    private int mCalcPreference = 1;
    private int mLastError;

    public static BNRoutePlaner getInstance() {
        return sInstance;
    }

    public void setObserver(BNObserver observer) {
        if (mObserver != null) {
            deleteObserver(mObserver);
        }
        mObserver = observer;
        if (observer != null) {
            addObserver(observer);
        }
    }

    public synchronized void addRouteResultHandler(Handler h) {
        if (!mResultHandlers.contains(h)) {
            mResultHandlers.add(h);
        }
    }

    public synchronized void removeRouteResultHandler(Handler h) {
        mResultHandlers.remove(h);
    }

    public void setRouteInfoHandler(Handler h) {
        mRouteInfoHandler = h;
    }

    public void clearRouteInfoHandler() {
        mRouteInfoHandler = null;
    }

    public void setCalcPrference(int preference) {
        mCalcPreference = preference;
    }

    public int getCalcPreference() {
        return mCalcPreference;
    }

    public void SetRouteSpec(boolean spec) {
    }

    /**
     * Plans through the nodes (start, vias, end) with the preference and puts them in the
     * RoutePlanModel. Returns false, and reports failure, when a node has no point or the start
     * and end coincide.
     */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int preference) {
        mCalcPreference = preference;
        synchronized (this) {
            mRoutes.clear();
            mSelected = 0;
        }
        ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).setRouteInput(nodes);
        if (nodes == null || nodes.size() < 2) {
            return fail(ERROR_NODES);
        }
        for (RoutePlanNode n : nodes) {
            if (n == null || n.mGeoPoint == null || !n.mGeoPoint.isValid()) {
                return fail(ERROR_NODES);
            }
        }
        if (distance(deg(nodes.get(0)), deg(nodes.get(nodes.size() - 1))) < 1) {
            return fail(ERROR_TOO_CLOSE);
        }
        double speed = (preference & PREFER_NO_HIGHWAY) != 0 ? 11.1 : 16.7;
        ArrayList<Route> routes = new ArrayList<Route>();
        for (double bend : new double[]{0, 0.15, -0.15}) {
            Route r = new Route();
            for (int i = 0; i + 1 < nodes.size(); i++) {
                addLeg(r, deg(nodes.get(i)), deg(nodes.get(i + 1)), bend, i == 0);
            }
            for (int i = 1; i < r.points.size(); i++) {
                r.distance += (int) Math.round(distance(r.points.get(i - 1), r.points.get(i)));
            }
            r.time = (int) (r.distance / speed);
            routes.add(r);
        }
        synchronized (this) {
            mRoutes.addAll(routes);
        }
        mLastError = 0;
        send(MSG_SUCCESS, 0);
        return true;
    }

    private boolean fail(int error) {
        mLastError = error;
        send(MSG_FAIL, error);
        return false;
    }

    private void send(int what, int arg1) {
        List<Handler> handlers;
        synchronized (this) {
            handlers = new ArrayList<Handler>(mResultHandlers);
        }
        for (Handler h : handlers) {
            h.sendMessage(h.obtainMessage(what, arg1, 0));
        }
        notifyObservers(1, what, arg1);
    }

    public int getLastError() {
        return mLastError;
    }

    private static double[] deg(RoutePlanNode n) {
        return new double[]{n.getLongitudeE6() / 100000.0, n.getLatitudeE6() / 100000.0};
    }

    /** One leg from a to b, through a middle point moved sideways by bend times its length. */
    private static void addLeg(Route r, double[] a, double[] b, double bend, boolean first) {
        double[] mid = {(a[0] + b[0]) / 2 - (b[1] - a[1]) * bend, (a[1] + b[1]) / 2 + (b[0] - a[0]) * bend};
        addLine(r, a, mid, first);
        addLine(r, mid, b, false);
    }

    private static void addLine(Route r, double[] a, double[] b, boolean withStart) {
        int steps = Math.max(1, (int) Math.ceil(distance(a, b) / 50));
        for (int i = withStart ? 0 : 1; i <= steps; i++) {
            double t = (double) i / steps;
            r.points.add(new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t});
        }
    }

    /** Great-circle distance in metres between two points in degrees. */
    public static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public synchronized int getRouteCnt() {
        return mRoutes.size();
    }

    public synchronized void selectRoute(int index) {
        if (index >= 0 && index < mRoutes.size()) {
            mSelected = index;
        }
    }

    public synchronized int getSelectRouteIdx() {
        return mSelected;
    }

    public synchronized Route getSelectedRoute() {
        return mRoutes.isEmpty() ? null : mRoutes.get(mSelected);
    }

    public synchronized void clearRoutes() {
        mRoutes.clear();
        mSelected = 0;
    }

    /**
     * Fills the bundle with the route's total distance (m) and time (s); 2 when found, 0 for an
     * index without a route.
     */
    public int getRouteInfo(int index, Bundle bundle) {
        Route r;
        synchronized (this) {
            if (index < 0 || index >= mRoutes.size()) {
                return 0;
            }
            r = mRoutes.get(index);
        }
        bundle.putInt("totaldistance", r.distance);
        bundle.putInt("totaltime", r.time);
        bundle.putInt("pointcount", r.points.size());
        return 2;
    }

    public Bundle getDriveInfo(int index) {
        Bundle b = new Bundle();
        return getRouteInfo(index, b) == 0 ? null : b;
    }

    public boolean GetAvoidInfo(int index) {
        return false;
    }

    public String GetAvoidTips(int index) {
        return "";
    }

    public void cancelCalcRoute() {
        send(MSG_CANCELED, 0);
    }
}
