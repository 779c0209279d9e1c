/*
 * The public positioning SDK interface. It fetches floor plans and their images as pending
 * results, starts and stops positioning on a building floor, accepts known positions, reports on
 * the link and calibration, and is released with tearDown().
 */
package com.alrirex.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The indoor positioning SDK. Create one with LegacyAlriRex and call tearDown() when done. */
public interface AlriRex {
    FutureResult<FloorPlan> fetchFloorPlan(String id);

    FutureResult<Bitmap> fetchFloorPlanImage(FloorPlan floorPlan, BitmapFactory.Options options);

    int getBufferedQueueLength();

    float getCommunicationLatency();

    boolean isCalibrationReady();

    void setPreferMobileConnection(boolean preferred);

    void startPositioning(String buildingId, String floorId, String floorPlanId) throws AlriRexException;

    void startPositioning(String buildingId, String floorId, String floorPlanId,
                          PositionerParameters parameters) throws AlriRexException;

    void stopPositioning();

    /**
     * These three methods give a known position, as geographic, metric or image-pixel coordinates,
     * each with an accuracy.
     */
    void submitExplicitGeoPosition(double lat, double lon, float accuracy);

    void submitExplicitMetricPosition(int x, int y, float accuracy);

    void submitExplicitPixelPosition(int x, int y, float accuracy);

    void tearDown();
}
