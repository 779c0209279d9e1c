/*
 * Implements GeoPoint as a latitude and longitude fixed at construction and returned unchanged;
 * there are no setters.
 */
package com.alrirex._internal;

import com.alrirex.android.GeoPoint;

public final class GeoPointImpl implements GeoPoint
{
    private double latitude;
    private double longitude;

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public GeoPointImpl( double latitude, double longitude )
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
