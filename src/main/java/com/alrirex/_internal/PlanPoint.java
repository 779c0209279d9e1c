package com.alrirex._internal;

/** A point on the floor-plan image. */
public final class PlanPoint {
    public final double x;
    public final double y;

    public PlanPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
