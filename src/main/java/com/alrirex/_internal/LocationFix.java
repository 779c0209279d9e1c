/*
 * Value holder for a floor number, an accuracy and an x/y position kept as a two-element array.
 */
package com.alrirex._internal;

public final class LocationFix {
    public final int floor;
    public final float accuracy;
    public final double[] position;

    public LocationFix(int floor, float accuracy, double x, double y) {
        this.floor = floor;
        this.accuracy = accuracy;
        position = new double[]{x, y};
    }
}
