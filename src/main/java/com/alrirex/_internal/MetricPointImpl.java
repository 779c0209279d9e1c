/*
 * Implements MetricPoint as an x, y pair of doubles set at construction and exposed only through
 * getters.
 */
package com.alrirex._internal;

import com.alrirex.android.MetricPoint;

public final class MetricPointImpl implements MetricPoint
{
    private double x;
    private double y;

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public MetricPointImpl( double x, double y )
    {
        this.x = x;
        this.y = y;
    }
}
