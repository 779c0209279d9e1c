/*
 * Immutable point holder in which only x and y come from arguments; z and w are always zero, since
 * both constructors go through the private one.
 */
package com.alrirex._internal;

final public class Coordinate {
    public final double x;
    public final double y;
    public final double z;
    public final double w;

    private Coordinate(double x, double y) {
        this.x = x;
        this.y = y;

        this.z = 0.0D;
        this.w = 0.0D;
    }

    public Coordinate(double x, double y, byte marker) {
        this(x, y);
    }
}
