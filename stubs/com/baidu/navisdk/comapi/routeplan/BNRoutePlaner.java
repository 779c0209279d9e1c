package com.baidu.navisdk.comapi.routeplan;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapserver.MapData;

/**
 * Stand-in for the navigation engine's route planner: it plans along the map service stand-in's
 * car routes (mapserver.MapData), one route through all nodes. Points are the engine's GCJ02
 * degrees; distance is metres along them and time follows from the preference's speed. Result
 * handlers hear 4 on success and 7 (arg1 error) on failure; the observer hears type 1 with the
 * same events. With the park search setting on, a plan also puts the service's car parks near the
 * destination in PoiSearchModel. A node that names several places leaves the service's list of them
 * to choose from (getRoutesFrame).
 */
public class BNRoutePlaner extends BNSubject {

    public static final int MSG_SUCCESS = 4;
    public static final int MSG_FAIL = 7;
    public static final int MSG_CANCELED = 32;
    public static final int ERROR_NODES = 1;
    public static final int ERROR_TOO_CLOSE = 2;

    /** Metres around the destination in which car parks are found after a plan. */
    private static final int PARK_RADIUS = 1000;

    /** Preference bit that avoids highways, so routes are slower. */
    public static final int PREFER_NO_HIGHWAY = 4;

    public static class Route {
        public final ArrayList<double[]> points = new ArrayList<double[]>();
        public int distance;
        public int time;
        final ArrayList<String> stepTexts = new ArrayList<String>();
        final ArrayList<double[]> stepStarts = new ArrayList<double[]>();
        final ArrayList<Integer> stepDistances = new ArrayList<Integer>();
    }

    private static final BNRoutePlaner sInstance = new BNRoutePlaner();

    private final List<Handler> mResultHandlers = new ArrayList<Handler>();
    private final ArrayList<Route> mRoutes = new ArrayList<Route>();
    private Cars mCars;
    /** The map service's answer of places to choose from (type 3), when a node named several. */
    private byte[] mCandidates;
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
     * RoutePlanModel. Each leg is the map service stand-in's car route between its ends. Returns
     * false, and reports failure, when a leg has no route or the start and end coincide.
     */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int preference) {
        mCalcPreference = preference;
        synchronized (this) {
            mRoutes.clear();
            mSelected = 0;
            mCars = null;
            mCandidates = null;
        }
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        model.setRouteInput(nodes);
        model.parseRouteResultOutline(new ArrayList<Bundle>());
        PoiSearchModel parks = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        parks.setSearchParkPoi(new ArrayList<SearchParkPoi>());
        if (nodes == null || nodes.size() < 2) {
            return fail(ERROR_NODES);
        }
        Route r = new Route();
        Cars.Content.Routes.Legs.Steps legSteps = new Cars.Content.Routes.Legs.Steps();
        Cars.Content content = new Cars.Content();
        Cars.Option option = new Cars.Option();
        for (int i = 0; i + 1 < nodes.size(); i++) {
            Cars leg = planLeg(nodes.get(i), nodes.get(i + 1));
            if (leg == null || leg.getContent().getStepsCount() == 0) {
                return fail(ERROR_NODES);
            }
            // the leg's end (name, uid, point): each via, then the end, as the service's answer lists them
            option.addEnd(leg.getOption().getEnd(leg.getOption().getEndCount() - 1));
            for (Cars.Content.Steps step : leg.getContent().getStepsList()) {
                content.addSteps(step);
                int stepStart = r.points.size();
                for (int k = 0; k + 1 < step.getSpathCount(); k += 2) {
                    legSteps.addSpath(step.getSpath(k)).addSpath(step.getSpath(k + 1));
                    r.points.add(toEngine(step.getSpath(k), step.getSpath(k + 1)));
                }
                r.stepTexts.add(step.getInstructions());
                r.stepStarts.add(r.points.get(Math.min(stepStart, r.points.size() - 1)));
                r.stepDistances.add(length(r.points, stepStart, r.points.size()));
            }
        }
        r.distance = length(r.points, 0, r.points.size());
        if (r.distance < 1) {
            return fail(ERROR_TOO_CLOSE);
        }
        r.time = (int) (r.distance / ((preference & PREFER_NO_HIGHWAY) != 0 ? 11.1 : 16.7));
        content.addRoutes(new Cars.Content.Routes().addLegs(new Cars.Content.Routes.Legs().addSteps(legSteps)
                .setDurationInfo(new Cars.Content.Routes.Legs.DurationInfo().addInfos(
                        new Cars.Content.Routes.Legs.DurationInfo.Infos().setIndex(0).setDuration(r.time)))));
        RoutePlanNode end = nodes.get(nodes.size() - 1);
        Cars cars = new Cars().setContent(content).setOption(option.setPrefer(preference)
                .setStartName(nodes.get(0).getName() == null ? "" : nodes.get(0).getName())
                .setEndName(end.getName() == null ? "" : end.getName()));
        synchronized (this) {
            mRoutes.add(r);
            mCars = cars;
        }
        if (BNSettingManager.getPrefParkSearch()) {
            parks.setSearchParkPoi(parksNear(end, r.points.get(r.points.size() - 1)));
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

    /** Replans through the nodes with the current preference. */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes) {
        return setPointsToCalcRoute(nodes, mCalcPreference);
    }

    /** Metres along points from index from (inclusive) to to (exclusive). */
    private static int length(List<double[]> points, int from, int to) {
        float[] d = new float[1];
        double length = 0;
        for (int i = Math.max(from, 1); i < to; i++) {
            double[] a = points.get(i - 1);
            double[] b = points.get(i);
            Location.distanceBetween(a[1], a[0], b[1], b[0], d);
            length += d[0];
        }
        return (int) Math.round(length);
    }

    /** How often the way through the points changes its heading. */
    private static int turns(List<double[]> p) {
        int n = 0;
        for (int i = 1; i + 1 < p.size(); i++) {
            double[] a = p.get(i - 1);
            double[] b = p.get(i);
            double[] c = p.get(i + 1);
            if (Math.abs((b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0])) > 1e-12) {
                n++;
            }
        }
        return n;
    }

    /** The car route of one leg from the map service stand-in, or null without one (keeping any places to choose from). */
    private Cars planLeg(RoutePlanNode from, RoutePlanNode to) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("qt", "cars");
        p.put("sn", nodeJson(from));
        p.put("en", nodeJson(to));
        try {
            byte[] answer = MapData.get().answer(p);
            for (MessageMicro m : ProtobufUtils.getMessageLiteList(answer)) {
                if (m instanceof Cars) {
                    return (Cars) m;
                }
                if (m instanceof TrafficPois) {
                    mCandidates = answer;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * The map service's car parks (停车场) within PARK_RADIUS metres of the node, or of the route's
     * end (engine degrees) when the node has no point, nearest first.
     */
    private static ArrayList<SearchParkPoi> parksNear(RoutePlanNode node, double[] routeEnd) {
        ArrayList<SearchParkPoi> parks = new ArrayList<SearchParkPoi>();
        boolean placed = node.mGeoPoint != null && node.mGeoPoint.isValid();
        double lon = placed ? node.getLongitudeE6() / 100000.0 : routeEnd[0];
        double lat = placed ? node.getLatitudeE6() / 100000.0 : routeEnd[1];
        Point mc = LocationMgr.getInstance().Coordinate_encryptEx((float) lon, (float) lat, "gcj02");
        Map<String, String> p = new HashMap<String, String>();
        p.put("qt", "s");
        p.put("wd", "停车场");
        p.put("loc", mc.getIntX() + "," + mc.getIntY());
        float[] d = new float[1];
        try {
            for (MessageMicro m : ProtobufUtils.getMessageLiteList(MapData.get().answer(p))) {
                if (!(m instanceof PoiResult)) {
                    continue;
                }
                for (PoiResult.Contents c : ((PoiResult) m).getContentsList()) {
                    String[] geo = c.getGeo().split(",");
                    double[] at = toEngine(Integer.parseInt(geo[0]), Integer.parseInt(geo[1]));
                    Location.distanceBetween(lat, lon, at[1], at[0], d);
                    if (d[0] <= PARK_RADIUS) {
                        SearchParkPoi park = new SearchParkPoi();
                        park.mName = c.getName();
                        park.mGuidePoint = new GeoPoint((int) Math.round(at[0] * 100000), (int) Math.round(at[1] * 100000));
                        park.mDistance = Math.round(d[0]);
                        parks.add(park);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // no parks from an answer that cannot be read
        }
        return parks;
    }

    /** A node as the map service's route node JSON: its name and map point. */
    private static String nodeJson(RoutePlanNode n) {
        JSONObject o = new JSONObject();
        try {
            o.put("name", n.getName() == null ? "" : n.getName());
            if (n.mGeoPoint != null && n.mGeoPoint.isValid()) {
                Point mc = LocationMgr.getInstance().Coordinate_encryptEx(n.getLongitudeE6() / 100000f,
                        n.getLatitudeE6() / 100000f, "gcj02");
                o.put("pt", mc.getIntX() + "," + mc.getIntY());
            }
        } catch (JSONException e) {
            // the name alone still asks the service
        }
        return o.toString();
    }

    /** A map point as the engine's GCJ02 {longitude, latitude}. */
    public static double[] toEngine(int x, int y) {
        double[] bd = LocationMgr.mcToLl(x, y);
        return BNSysLocationManager.bd09ToGcj02(bd[0], bd[1]);
    }

    /**
     * The planned routes as the map's route frame: a Result of type 18, then the Cars; without
     * routes, the places to choose from (a Result of type 3, then the TrafficPois), or null.
     */
    public synchronized byte[] getRoutesFrame() {
        if (mCars == null) {
            return mCandidates;
        }
        MessageMicro[] messages = {new Result().setType(18).setError(0), mCars};
        RepHead head = new RepHead();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (MessageMicro m : messages) {
            byte[] bytes = m.toByteArray();
            head.addMessageHead(new RepHead.MessageHead().setName(m.getClass().getSimpleName())
                    .setOffset(body.size()).setLength(bytes.length));
            body.write(bytes, 0, bytes.length);
        }
        byte[] headBytes = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(headBytes.length).array(), 0, 4);
        out.write(headBytes, 0, headBytes.length);
        byte[] bodyBytes = body.toByteArray();
        out.write(bodyBytes, 0, bodyBytes.length);
        return out.toByteArray();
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
        mCars = null;
    }

    /**
     * Fills the bundle with the route's total distance (m) and time (s), its steps (texts,
     * metres, starts in degrees times 100000) and traffic lights; 2 when found, 0 for an index
     * without a route.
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
        int n = r.stepTexts.size();
        int[] dist = new int[n];
        int[] x = new int[n];
        int[] y = new int[n];
        for (int i = 0; i < n; i++) {
            dist[i] = r.stepDistances.get(i);
            x[i] = (int) Math.round(r.stepStarts.get(i)[0] * 100000);
            y[i] = (int) Math.round(r.stepStarts.get(i)[1] * 100000);
        }
        bundle.putStringArray("instructions", r.stepTexts.toArray(new String[n]));
        bundle.putIntArray("step_distance", dist);
        bundle.putIntArray("step_x", x);
        bundle.putIntArray("step_y", y);
        // A light at each junction where the route turns; city roads are free.
        bundle.putInt("traffic_lights", turns(r.points));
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
}
