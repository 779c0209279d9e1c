package com.baidu.platform.comjni.map.panodata;

import android.os.Bundle;

import com.baidu.entity.pb.WalkPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native street-view (panorama) data engine used by walking navigation. It
 * decodes the walk plan it is given and takes a panorama at each point of the plan's steps, with
 * an id made from the point's coordinates. A step's route info item is the panorama at the step's
 * first point, looking along the step; the panorama route around a centre is the plan's points
 * within the radius.
 */
public class PanoDataEngine {

    private boolean initialized;
    /** Each step's points, x and y in turn. */
    private final List<List<Integer>> steps = new ArrayList<List<Integer>>();

    public boolean init() {
        initialized = true;
        return true;
    }

    public boolean loadWalkPlan(byte[] plan) {
        if (!initialized || plan == null) {
            return false;
        }
        WalkPlan walkPlan;
        try {
            walkPlan = WalkPlan.parseFrom(plan);
        } catch (Exception e) {
            return false;
        }
        steps.clear();
        if (walkPlan.getRoutesCount() > 0) {
            for (WalkPlan.Routes.Legs leg : walkPlan.getRoutes(0).getLegsList()) {
                for (WalkPlan.Routes.Legs.Steps step : leg.getStepsList()) {
                    steps.add(step.getSpathList());
                }
            }
        }
        return true;
    }

    public boolean getPanoramaRoute(int centerX, int centerY, int radius, Bundle out) {
        List<Integer> xs = new ArrayList<Integer>();
        List<Integer> ys = new ArrayList<Integer>();
        for (List<Integer> path : steps) {
            for (int i = 0; i + 1 < path.size(); i += 2) {
                if (Math.hypot(path.get(i) - centerX, path.get(i + 1) - centerY) <= radius) {
                    xs.add(path.get(i));
                    ys.add(path.get(i + 1));
                }
            }
        }
        out.clear();
        if (xs.isEmpty()) {
            return false;
        }
        int[] x = new int[xs.size()];
        int[] y = new int[ys.size()];
        String[] ids = new String[xs.size()];
        for (int i = 0; i < x.length; i++) {
            x[i] = xs.get(i);
            y[i] = ys.get(i);
            ids[i] = panoId(x[i], y[i]);
        }
        out.putIntArray("x", x);
        out.putIntArray("y", y);
        out.putStringArray("cPanoID", ids);
        return true;
    }

    public boolean getRouteInfoItem(int index, Bundle out) {
        out.clear();
        if (index < 0 || index >= steps.size() || steps.get(index).size() < 2) {
            return false;
        }
        List<Integer> path = steps.get(index);
        int x = path.get(0);
        int y = path.get(1);
        out.putString("cPanoID", panoId(x, y));
        if (path.size() >= 4) {
            // degrees clockwise from north towards the step's next point
            double heading = Math.toDegrees(Math.atan2(path.get(2) - x, path.get(3) - y));
            out.putFloat("fHeading", (float) (heading < 0 ? heading + 360 : heading));
        }
        out.putFloat("elevation", 0f);
        return true;
    }

    private static String panoId(int x, int y) {
        return String.format("%08X%08X", x, y);
    }
}
