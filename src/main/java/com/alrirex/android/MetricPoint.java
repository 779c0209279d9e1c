/*
 * A position in metric floor-plan coordinates, given as x and y.
 */
package com.alrirex.android;

public interface MetricPoint {
    double getX();

    double getY();
}
