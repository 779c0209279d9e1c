/*
 * Holds one positioning update as fixed values: the round trip, the number of requests waiting for
 * an answer, the same position as geographic, image-pixel and metric points, and the heading and
 * uncertainty. The constructor takes raw numbers and wraps each position kind in its point type.
 * The getters return these values unchanged, except that the heading can also be read in degrees.
 */
package com.alrirex._internal;

import com.alrirex.android.GeoPoint;
import com.alrirex.android.ImagePoint;
import com.alrirex.android.MetricPoint;
import com.alrirex.android.ServiceState;

/** One positioning update; heading in radians. */
public final class ServiceStateImpl implements ServiceState {
    private final long roundtrip;
    private final int messagesInQueue;
    private final GeoPoint geoPoint;
    private final ImagePoint imagePoint;
    private final MetricPoint metricPoint;
    /**
     * Held in radians. It is stored as a double, widened from the float that the constructor
     * receives.
     */
    private final double heading;
    private final double uncertainty;

    public ServiceStateImpl(long roundtrip, int messagesInQueue, double lat, double lon, int i, int j,
                            double x, double y, float heading, float uncertainty) {
        this.roundtrip = roundtrip;
        this.messagesInQueue = messagesInQueue;
        this.geoPoint = new GeoPointImpl(lat, lon);
        this.imagePoint = new ImagePointImpl(i, j);
        this.metricPoint = new MetricPointImpl(x, y);
        this.heading = heading;
        this.uncertainty = uncertainty;
    }

    public long getRoundtrip() { return roundtrip; }
    public int getMessagesInQueue() { return messagesInQueue; }
    public GeoPoint getGeoPoint() { return geoPoint; }
    public ImagePoint getImagePoint() { return imagePoint; }
    public MetricPoint getMetricPoint() { return metricPoint; }
    public double getHeading() { return heading; }
    /**
     * Converts on each call, so π/2 radians gives 90.0 degrees.
     */
    public double getHeadingDegrees() { return Math.toDegrees(heading); }
    public double getUncertainty() { return uncertainty; }
}
