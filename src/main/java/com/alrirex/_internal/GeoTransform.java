/*
 * Geometry helpers: a great-circle distance in kilometres between latitude/longitude pairs, a
 * Euclidean distance between points, and column extraction from a row-major matrix. The instance
 * method fills two two-row arrays from a set of GeometryData, row 0 holding x and row 1 holding y,
 * one column per entry.
 */
package com.alrirex._internal;

public final class GeoTransform {

    public double[][] bounds;
    public double[][] corners;
    public double originX;
    public double originY;

    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dist = 0.0;
        // Latitudes beyond ±90 or longitudes beyond ±360 degrees give the sentinel 9999 instead of
        // a distance.
        if (Math.abs(lat1) > 90.0 || Math.abs(lat2) > 90.0 || Math.abs(lon1) > 360.0 || Math.abs(lon2) > 360.0) {
            System.out.println("CoordinateTransformations.pos2dist: Degree(s) illegal. Returning distance 9999.");
            dist = 9999.0;
        } else {
            lat1 *= 0.017453292519943295;
            // Negative longitudes are shifted into 0 to 360 before the degrees-to-radians
            // conversion; e.g. -90 becomes 270.
            lon1 = (lon1 < 0.0 ? lon1 + 360.0 : lon1) * 0.017453292519943295;
            lat2 *= 0.017453292519943295;
            lon2 = (lon2 < 0.0 ? lon2 + 360.0 : lon2) * 0.017453292519943295;
            // Spherical law of cosines with a 6374 km radius; e.g. two equator points 1 degree
            // apart give 6374 × 0.01745 ≈ 111.2 km.
            dist = 6374.0 * Math.acos(Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2) + Math.sin(lat1) * Math.sin(lat2));
        }
        return dist;
    }

    public static final double euclidean(double[] measurePoint, double[] referencePoint) {
        double numberSum = 0.0;
        // The clone leaves the caller's array unchanged; referencePoint must be at least as long
        // as measurePoint.
        double[] refno = measurePoint.clone();
        for (int i = 0; i < refno.length; ++i) {
            refno[i] -= referencePoint[i];
        }
        for (double delta : refno) {
            numberSum += delta * delta;
        }
        return Math.sqrt(numberSum);
    }

    public static double[] column(double[][] mat, int j) {
        double[] v = new double[mat.length];
        for (int i = 0; i < mat.length; ++i) {
            v[i] = mat[i][j];
        }
        return v;
    }

    public final void computeBounds(GeometryData[] referenceStations) {
        // Column i of each array comes from station i: corners from its first item, bounds from
        // its point.
        this.corners = new double[2][referenceStations.length];
        this.bounds = new double[2][referenceStations.length];
        for (int i = 0; i < referenceStations.length; ++i) {
            GeometryData s = referenceStations[i];
            this.corners[0][i] = s.items[0].x;
            this.bounds[0][i] = s.point.x;
            this.corners[1][i] = s.items[0].y;
            this.bounds[1][i] = s.point.y;
        }
    }
}
