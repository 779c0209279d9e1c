/*
 * Parses a floor plan JSON body into a FloorPlan and derives a scale factor from marker points
 * that tie plan coordinates to geographic ones. Each marker becomes a GeometryData, GeoTransform
 * computes bounds and corners from them, and a three-point triangle is measured both on the map
 * and on the plan. Any JSON problem, including missing keys or arrays shorter than two numbers,
 * surfaces as an IOException.
 */
package com.alrirex._internal;

import com.alrirex.android.FloorPlan;
import com.alrirex.android.ProgressCallback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FloorPlanParser extends ResponseParser<FloorPlan> {
    private static FloorPlan parseFloorPlan(BackendResponse rsp) throws IOException {
        try {
            String body = rsp.getBody();
            JSONObject fp = new JSONObject(body);
            JSONArray markers = fp.optJSONArray("markers");
            GeometryData[] markerLocs;
            // A missing markers array is a bad response. Each marker must have geo and floorplan
            // arrays of at least two numbers.
            if (markers == null) {
                throw new JSONException("no markers");
            } else {
                int len = markers.length();
                markerLocs = new GeometryData[len];

                for (int i = 0; i < len; ++i) {
                    JSONObject marker = markers.getJSONObject(i);
                    JSONArray geo = marker.getJSONArray("geo");
                    JSONArray floorplan = marker.getJSONArray("floorplan");
                    // Only the first two entries of each geo and floorplan array are read; extra
                    // entries are ignored.
                    Coordinate c = new Coordinate(geo.getDouble(0),
                            geo.getDouble(1), (byte) 0);
                    PlanPoint p = new PlanPoint(floorplan.getDouble(0), floorplan.getDouble(1));
                    markerLocs[i] = new GeometryData(c, new PlanPoint[]{p});
                }
            }

            GeoTransform geotransform = new GeoTransform();
            geotransform.computeBounds(markerLocs);
            // The three distances follow bounds columns 0 to 1, 1 to 2 and 2 back to 0, closing a
            // triangle; each distanceKm result is multiplied by 1000.
            double topDist = 1000.0D * GeoTransform.distanceKm(geotransform.bounds[0][0],
                    geotransform.bounds[1][0], geotransform.bounds[0][1],
                    geotransform.bounds[1][1]);
            double rightDist = 1000.0D * GeoTransform.distanceKm(geotransform.bounds[0][1],
                    geotransform.bounds[1][1], geotransform.bounds[0][2],
                    geotransform.bounds[1][2]);
            double dist = 1000.0D * GeoTransform.distanceKm(geotransform.bounds[0][2],
                    geotransform.bounds[1][2], geotransform.bounds[0][0],
                    geotransform.bounds[1][0]);
            // The same triangle in plan units, taken from columns 0, 1 and 2 of corners.
            double[] topLeft = GeoTransform.column(geotransform.corners, 0);
            double[] topRight = GeoTransform.column(geotransform.corners, 1);
            double[] bottomRight = GeoTransform.column(geotransform.corners, 2);
            double hypoTop = GeoTransform.euclidean(topLeft, topRight);
            double cornerDist = GeoTransform.euclidean(topRight, bottomRight);
            double hypoLeft = GeoTransform.euclidean(bottomRight, topLeft);
            // perimeters of the marker triangle on the floor plan and on the map
            double planPerimeter = hypoLeft + (hypoTop + cornerDist);
            double metricPerimeter = dist + (topDist + rightDist);
            // The two values are reciprocals: a metric perimeter of 300 and a plan perimeter of
            // 600 give originX 0.5 and originY 2.0. A plan perimeter of 0 makes originX infinite
            // rather than throwing.
            geotransform.originX = metricPerimeter / planPerimeter;
            geotransform.originY = planPerimeter / metricPerimeter;
            // The id, name, url and dimensions keys are required; a missing one throws
            // JSONException, which is rewrapped below.
            return new FloorPlan(fp.getString("id"), fp.getString("name"), fp.getString("url"),
                    geotransform.originX, geotransform.originY,
                    JsonArrays.toDoubleArray(fp.getJSONArray("dimensions")));
        } catch (JSONException e) {
            throw new IOException("bad response from server", e);
        }
    }

    public final FloorPlan parse(BackendResponse rsp, ProgressCallback optCb)
            throws IOException {
        return parseFloorPlan(rsp);
    }

    public final boolean isValid(FloorPlan obj) {
        return false;
    }
}
