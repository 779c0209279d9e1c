/*
 * An immutable position that can be sent through a Parcel. writeToParcel() writes the pixel point,
 * the metric point, heading, latitude, longitude, uncertainty and the extras bundle in a fixed
 * order. The Parcel constructor reads them back in that same order, so the two must change
 * together. CREATOR is the factory the Parcelable contract needs.
 */
package com.alrirex.sdk;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex._internal.PositionCreator;

/** A position on a floor plan: pixel, metric point, heading in degrees, geo position, uncertainty. */
public final class Position implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PositionCreator();

    public final Point imagePoint;
    public final PointF metricPoint;
    public final float heading;
    public final double latitude;
    public final double longitude;
    public final float uncertainty;
    public final Bundle extras;

    public Position(Point imagePoint, PointF metricPoint, float heading, double latitude,
                    double longitude, float uncertainty, Bundle extras) {
        this.imagePoint = imagePoint;
        this.metricPoint = metricPoint;
        this.heading = heading;
        this.latitude = latitude;
        this.longitude = longitude;
        this.uncertainty = uncertainty;
        this.extras = extras;
    }

    /**
     * The byte parameter is not read. It only sets this constructor's signature apart from the
     * other one.
     */
    public Position(Parcel in, byte unused) {
        // Java evaluates arguments from left to right, so the reads follow the order
        // writeToParcel() writes in: two ints, two floats, heading, two doubles, uncertainty and
        // the bundle.
        this(new Point(in.readInt(), in.readInt()), new PointF(in.readFloat(), in.readFloat()),
                in.readFloat(), in.readDouble(), in.readDouble(), in.readFloat(), in.readBundle());
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(imagePoint.x);
        out.writeInt(imagePoint.y);
        out.writeFloat(metricPoint.x);
        out.writeFloat(metricPoint.y);
        out.writeFloat(heading);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(uncertainty);
        out.writeBundle(extras);
    }
}
