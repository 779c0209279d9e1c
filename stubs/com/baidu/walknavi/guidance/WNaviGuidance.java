package com.baidu.walknavi.guidance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native walking guidance engine. A route is the straight walk through its nodes,
 * or with data mode 2 along the step paths of the WalkPlan given (map Mercator points, a point every
 * 10 units); its lengths are metres. Answers go out through MessageProxy: 4098 with
 * arg1 2 planned (again, after leaving the route), 3 failed (arg2 the error), 4 route data ready,
 * 5 arrived; 4100 route loaded; 4105 guidance (obj: "text", "remain" metres); 4106 off the route.
 * GPS fixes come in as GCJ02 degrees; the walked points are kept for GetWalkCountData.
 */
public class WNaviGuidance {

    public static final int ERROR_NODES = 1;
    public static final int ARRIVE_DISTANCE = 20;
    public static final int YAW_DISTANCE = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<double[]> mRoute = new ArrayList<double[]>();
    private final JSONArray mWalked = new JSONArray();
    private int[] mNodesX;
    private int[] mNodesY;
    private boolean mGuiding;
    private boolean mPaused;
    private double mWalkedDistance;
    private double mFastest;
    private long mStartTime;
    private double[] mLast;
    private int mLocateMode = 1;
    private int mMaxWordCnt = 12;

    /** Plans through the nodes; the answer comes as message 4098. False for unusable nodes. */
    public boolean calcRoute(int[] x, int[] y, int dataMode, byte[] routeData) {
        if (x == null || y == null || x.length < 2 || x.length != y.length) {
            post(4098, 3, ERROR_NODES, null);
            return false;
        }
        mNodesX = x;
        mNodesY = y;
        int[][] way = dataMode == 2 ? stepPaths(routeData) : null;
        if (way != null) {
            x = way[0];
            y = way[1];
        }
        mRoute.clear();
        for (int i = 0; i + 1 < x.length; i++) {
            double dx = x[i + 1] - x[i];
            double dy = y[i + 1] - y[i];
            int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / 10));
            for (int k = i == 0 ? 0 : 1; k <= steps; k++) {
                mRoute.add(new double[]{x[i] + dx * k / steps, y[i] + dy * k / steps});
            }
        }
        post(4098, 2, 0, null);
        return true;
    }

    /** The points of the plan's first route, step after step, {xs, ys}; null without two. */
    private static int[][] stepPaths(byte[] routeData) {
        List<Integer> path = new ArrayList<Integer>();
        try {
            for (WalkPlan.Routes.Legs leg : WalkPlan.parseFrom(routeData).getRoutes(0).getLegsList()) {
                for (WalkPlan.Routes.Legs.Steps step : leg.getStepsList()) {
                    path.addAll(step.getSpathList());
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        int n = path.size() / 2;
        if (n < 2) {
            return null;
        }
        int[][] way = new int[2][n];
        for (int i = 0; i < n; i++) {
            way[0][i] = path.get(2 * i);
            way[1][i] = path.get(2 * i + 1);
        }
        return way;
    }

    private void post(final int what, final int arg1, final int arg2, final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageProxy.dispatchMessage(what, arg1, arg2, obj);
            }
        });
    }

    /** Metres along the route from point from to its end. */
    private int routeLength(int from) {
        double length = 0;
        for (int i = from + 1; i < mRoute.size(); i++) {
            length += AppTools.getDistanceByMc(new Point(mRoute.get(i - 1)[0], mRoute.get(i - 1)[1]),
                    new Point(mRoute.get(i)[0], mRoute.get(i)[1]));
        }
        return (int) length;
    }

    /** The planned route's points, map Mercator {x, y}. */
    public List<double[]> getRoutePoints() {
        return new ArrayList<double[]>(mRoute);
    }

    /** "totaldistance" (metres) and "totaltime" (seconds at 1.2 m/s) of the route. */
    public Bundle getRoutePlanResult(int routeCount) {
        Bundle b = new Bundle();
        int length = routeLength(0);
        b.putInt("totaldistance", length);
        b.putInt("totaltime", (int) (length / 1.2));
        return b;
    }

    public void PrepareRouteGuide() {
        post(4098, 4, 0, null);
        post(4100, 0, 0, null);
    }

    public void setVehiclePos(int x, int y, int z) {
        mLast = new double[]{x, y};
    }

    public void setLocateMode(int mode) {
        mLocateMode = mode;
    }

    public void setGuideTextMaxWordCnt(int cnt) {
        mMaxWordCnt = cnt;
    }

    public void setBrowseStatus(boolean browse) {
    }

    public void startRouteGuide() {
        mGuiding = true;
        mPaused = false;
        mStartTime = System.currentTimeMillis();
        playSound("开始步行导航");
    }

    public void pauseRouteGuide() {
        mPaused = true;
    }

    public void resumeRouteGuide() {
        mPaused = false;
    }

    public void stopRouteGuide() {
        mGuiding = false;
    }

    public void release() {
        mGuiding = false;
        mHandler.removeCallbacksAndMessages(null);
        mRoute.clear();
    }

    public void playSound(String text) {
        WNaviTTSPlayer.playTTSText(text);
    }

    public void setNetStatistics(String json) {
    }

    public void updateSensor(float ax, float ay, float az, float direction, float pitch, float roll) {
    }

    /** A GPS fix (GCJ02 degrees) moves the walker along; it may arrive or leave the route. */
    public void triggerGPSDataChange(double longitude, double latitude, float speed, float direction,
                                     float accuracy, float time) {
        if (!mGuiding || mPaused || mRoute.isEmpty()) {
            return;
        }
        Point p = LocationMgr.getInstance().Coordinate_encryptEx((float) longitude, (float) latitude, "gcj02");
        double[] here = {p.getDoubleX(), p.getDoubleY()};
        if (mLast != null) {
            mWalkedDistance += AppTools.getDistanceByMc(new Point(mLast[0], mLast[1]), new Point(here[0], here[1]));
        }
        mLast = here;
        mFastest = Math.max(mFastest, speed);
        try {
            mWalked.put(new JSONObject().put("x", longitude).put("y", latitude).put("dAccuracy", accuracy)
                    .put("fSpeed", speed).put("fAngle", direction).put("dTime", System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            // a point that cannot be kept is left out
        }
        int nearest = 0;
        double off = Double.MAX_VALUE;
        for (int i = 0; i < mRoute.size(); i++) {
            double d = AppTools.getDistanceByMc(new Point(mRoute.get(i)[0], mRoute.get(i)[1]), new Point(here[0], here[1]));
            if (d < off) {
                off = d;
                nearest = i;
            }
        }
        double[] end = mRoute.get(mRoute.size() - 1);
        int remain = (int) AppTools.getDistanceByMc(new Point(end[0], end[1]), new Point(here[0], here[1]));
        if (remain <= ARRIVE_DISTANCE) {
            mGuiding = false;
            playSound("到达目的地");
            post(4098, 5, 0, null);
            return;
        }
        if (off > YAW_DISTANCE) {
            post(4106, 0, 0, null);
            int[] x = new int[mNodesX.length];
            int[] y = new int[mNodesY.length];
            System.arraycopy(mNodesX, 0, x, 0, x.length);
            System.arraycopy(mNodesY, 0, y, 0, y.length);
            x[0] = (int) here[0];
            y[0] = (int) here[1];
            calcRoute(x, y, 0, null);
            return;
        }
        String text = "沿当前道路步行" + routeLength(nearest) + "米";
        if (text.length() > mMaxWordCnt) {
            text = text.substring(0, mMaxWordCnt);
        }
        Bundle b = new Bundle();
        b.putString("text", text);
        b.putInt("remain", routeLength(nearest));
        post(4105, 0, 0, b);
    }

    /** The walk so far as JSON: distance, time, speeds, calories and the points. */
    public String GetWalkCountData() {
        long seconds = mStartTime == 0 ? 0 : (System.currentTimeMillis() - mStartTime) / 1000;
        try {
            return new JSONObject().put("dDistance", mWalkedDistance).put("dTime", seconds)
                    .put("fCalorie", mWalkedDistance * 0.06)
                    .put("fAverageSpeed", seconds == 0 ? 0 : mWalkedDistance / seconds)
                    .put("fFastestSpeed", mFastest).put("arrPoints", mWalked).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public Bundle getNaviRouteBoundWithNoMargin() {
        return bound(0, mRoute.size());
    }

    /** Bound of paragraph id: the leg from node id to node id + 1. */
    public Bundle getParagraphBound(int paragraphId) {
        if (mNodesX == null || paragraphId < 0 || paragraphId + 1 >= mNodesX.length) {
            return new Bundle();
        }
        Bundle b = new Bundle();
        b.putInt("left", Math.min(mNodesX[paragraphId], mNodesX[paragraphId + 1]));
        b.putInt("right", Math.max(mNodesX[paragraphId], mNodesX[paragraphId + 1]));
        b.putInt("bottom", Math.min(mNodesY[paragraphId], mNodesY[paragraphId + 1]));
        b.putInt("top", Math.max(mNodesY[paragraphId], mNodesY[paragraphId + 1]));
        return b;
    }

    private Bundle bound(int from, int to) {
        Bundle b = new Bundle();
        if (from >= to) {
            return b;
        }
        double l = Double.MAX_VALUE, r = -Double.MAX_VALUE, bo = Double.MAX_VALUE, t = -Double.MAX_VALUE;
        for (int i = from; i < to; i++) {
            double[] p = mRoute.get(i);
            l = Math.min(l, p[0]);
            r = Math.max(r, p[0]);
            bo = Math.min(bo, p[1]);
            t = Math.max(t, p[1]);
        }
        b.putInt("left", (int) l);
        b.putInt("right", (int) r);
        b.putInt("bottom", (int) bo);
        b.putInt("top", (int) t);
        return b;
    }

    /** This engine has no panorama data of its own. */
    public boolean getRouteInfoItemPano(int index, Bundle bundle) {
        return false;
    }

    public boolean getCurPanoramaRoute(int layerId, int x, int y, int radius, Bundle bundle) {
        return false;
    }

    /** The planned walk as a route result: its start and end. */
    public RouteResultBase getRouteDataBuffer() {
        if (mNodesX == null) {
            return null;
        }
        int last = mNodesX.length - 1;
        WalkPlan plan = new WalkPlan().setOption(new WalkPlan.Option()
                .setStart(new WalkPlan.Option.Start().addSpt(mNodesX[0]).addSpt(mNodesY[0]))
                .addEnd(new WalkPlan.Option.Start().addSpt(mNodesX[last]).addSpt(mNodesY[last])));
        return new RouteResultNormal(0, 9, plan);
    }
}
