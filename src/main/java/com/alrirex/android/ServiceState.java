/*
 * Read-only view of one positioning update: round trip, pending requests, position in three forms,
 * heading and uncertainty.
 */
package com.alrirex.android;

/** One positioning update. */
public interface ServiceState {
    long getRoundtrip();

    int getMessagesInQueue();

    GeoPoint getGeoPoint();

    ImagePoint getImagePoint();

    MetricPoint getMetricPoint();

    /** Radians. */
    double getHeading();

    double getHeadingDegrees();

    double getUncertainty();
}
