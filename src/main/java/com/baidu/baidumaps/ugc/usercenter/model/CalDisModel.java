package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The points tapped for measuring a distance (Mercator), and the length of the line through them
 * in order.
 */
public class CalDisModel {

    private final ArrayList<Point> points = new ArrayList<Point>();
    /** distances[i]: metres from the first point to point i along the line */
    private final ArrayList<Double> distances = new ArrayList<Double>();

    public void addPoint(Point pt) {
        double leg = points.isEmpty() ? 0 : AppTools.getDistanceByMc(points.get(points.size() - 1), pt);
        distances.add(getTotalDistance() + leg);
        points.add(pt);
    }

    public void removeLastPoint() {
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
            distances.remove(distances.size() - 1);
        }
    }

    public void clear() {
        points.clear();
        distances.clear();
    }

    public int getPointCount() {
        return points.size();
    }

    /** Metres along the line. */
    public double getTotalDistance() {
        return distances.isEmpty() ? 0 : distances.get(distances.size() - 1);
    }

    /** "总距离：356米", or in kilometres from 1000 m on: "总距离：1.2公里". */
    public String getTotalDistanceText() {
        return "总距离：" + distanceText(getTotalDistance());
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "米" : String.format("%.1f公里", metres / 1000);
    }

    /**
     * The line for the overlay: {"dataset": [{"x", "y", "text"}]}, each point labelled with the
     * distance up to it; null with no points.
     */
    public String getOverlayJson() {
        if (points.isEmpty()) {
            return null;
        }
        try {
            JSONArray dataset = new JSONArray();
            for (int i = 0; i < points.size(); i++) {
                dataset.put(new JSONObject().put("x", points.get(i).getIntX()).put("y", points.get(i).getIntY())
                        .put("text", i == 0 ? "起点" : distanceText(distances.get(i))));
            }
            return new JSONObject().put("dataset", dataset).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
