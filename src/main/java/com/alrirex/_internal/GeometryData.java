/*
 * Pairs one fixed Coordinate with an array of PlanPoint items that can be replaced.
 */
package com.alrirex._internal;

final public class GeometryData {
    public final Coordinate point;
    public PlanPoint[] items;

    public GeometryData(Coordinate point, PlanPoint[] items) {
        this.point = point;
        this.items = items;
    }
}
