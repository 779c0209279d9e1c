package com.baidu.nplatform.comapi.basestruct;

/**
 * Stand-in for the navigation platform's geographic point: longitude and latitude in degrees
 * times 100000, as the navigation engine counts them.
 */
public class GeoPoint {

    private int mLongitudeE6;
    private int mLatitudeE6;

    public GeoPoint() {
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
        mLongitudeE6 = longitudeE6;
        mLatitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public boolean isValid() {
        return mLongitudeE6 != Integer.MIN_VALUE && mLatitudeE6 != Integer.MIN_VALUE
                && !(mLongitudeE6 == 0 && mLatitudeE6 == 0);
    }

    @Override
    public String toString() {
        return "GeoPoint(" + mLongitudeE6 + "," + mLatitudeE6 + ")";
    }
}
