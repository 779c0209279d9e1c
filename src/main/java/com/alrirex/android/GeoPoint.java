/*
 * A geographic position given as latitude and longitude.
 */
package com.alrirex.android;

public interface GeoPoint {
    double getLatitude();

    double getLongitude();
}
