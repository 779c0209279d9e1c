/*
 * Credentials are packed into a Bundle for SdkManager and also handed to an OkHttp-backed fetcher
 * for floor plans and images. Positioning start and stop are not run inline but posted as messages
 * 2 and 3 to the engine connection's handler, and explicit fixes go to the manager's
 * submitPosition. tearDown stops the engine and nulls manager; every synchronized method except
 * tearDown then throws IllegalStateException through checkNotTornDown.
 */
package com.alrirex._internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.alrirex.android.FloorPlan;
import com.alrirex.android.FutureResult;
import com.alrirex.android.AlriRex;
import com.alrirex.android.AlriRexException;
import com.alrirex.android.AlriRexListener;
import com.alrirex.android.PositionerParameters;

/**
 * Implements the public AlriRex API on top of SdkManager. Engine callbacks reach the app
 * through `listener` via the adapter objects created below.
 */
public final class LegacyAlriRex implements AlriRex {

  static final String TAG = Logs.makeTag("LegacyAlriRexImpl");
  private SdkManager manager;
  private BackendApi floorPlanFetcher;
  /**
   * Built with no Looper argument, so it binds to the constructing thread's Looper; that thread
   * must have one, and calibration-ready callbacks run on it.
   */
  private Handler mainHandler = new Handler();
  AlriRexListener listener;
  private PositionListener positionListener = new PositionUpdateAdapter(this);
  private Callbacks.ProgressListener calibrationListener = new CalibrationListenerAdapter(this);
  private Callbacks.ErrorListener serviceStateListener = new ServiceStateListener(this);
  private NetworkManager.Listener networkListener = new NetworkChangeListener(this);
  /**
   * These lifecycle flags are written only by ServiceStateListener. They track whether
   * initialization was seen and whether a stop request (status 70) is still pending.
   */
  boolean initialized;
  boolean initializing;
  boolean stopRequested;

  public LegacyAlriRex(
      Context context,
      AlriRexListener listener,
      String userAccessToken,
      String userAccessSecret) {

    Bundle args = new Bundle();
    args.putString("apiKey", userAccessToken);
    args.putString("apiSecret", userAccessSecret);

    this.listener = listener;
    this.manager = new SdkManager(context, serviceStateListener, args);

    SdkEngine engine = manager.manager;
    engine.positionSource.addListener(calibrationListener);
    engine.statusHolder.addListener(networkListener);

    this.floorPlanFetcher = new OkHttpBackendApi(engine.backendEndpoint,
        userAccessToken,
        userAccessSecret,
        SdkInfo.userAgent());

    // Reports a position source that already reports calibrating once at construction, posting to
    // mainHandler rather than calling the listener inline.
    notifyIfCalibrated();
  }

  /**
   * Posts instead of calling directly, so the listener always runs on mainHandler's thread, even
   * when reached from CalibrationListenerAdapter.onStop.
   */
  void notifyIfCalibrated() {
    if (manager.manager.positionSource.isCalibrating()) {
      mainHandler.post(new CalibrationReadyRunnable(this));
    }
  }

  private void checkNotTornDown() throws IllegalStateException {
    if (manager == null) {
      throw new IllegalStateException(
          "cannot invoke methods on AlriRex instance when tearDown() is already called");
    }
  }

  @Override
  public FutureResult<FloorPlan> fetchFloorPlan(String id) {
    return floorPlanFetcher.getFloorPlan(new FloorPlanParser(), id);
  }

  @Override
  public FutureResult<Bitmap> fetchFloorPlanImage(FloorPlan fp, BitmapFactory.Options opts) {
    // Decodes with the caller's BitmapFactory.Options and fetches by the plan's url field.
    return floorPlanFetcher.getByUrl(new BitmapDecoder(opts), fp.url);
  }

  @Override
  public synchronized int getBufferedQueueLength() {
    checkNotTornDown();
    // onStart() yields a status Bundle; the key matches the one
    // LegacyPositioningClient.logStatistics writes, and -1 comes back when it is absent.
    return manager.onStart()
        .getInt("positioning.bufferedQueueLen", -1);
  }


  @Override
  public synchronized float getCommunicationLatency() {
    checkNotTornDown();
    return manager
        .onStart()
        .getFloat("positioning.communicationLatency", -1);
  }


  @Override
  public synchronized boolean isCalibrationReady() {
    checkNotTornDown();
    // Maps isCalibrating() to 2 or 3 and compares with 2. For example, true gives 2 == 2, which is
    // true, so the result always equals isCalibrating().
    return (this.manager.manager
        .positionSource
        .isCalibrating()
        ? 2
        : 3) == 2;
  }

  @Override
  public synchronized void setPreferMobileConnection(boolean preferred) {
    checkNotTornDown();
    SdkManager manager = this.manager;
    // true maps to 2 and takes the default branch, which starts the status holder; false maps to
    // 1, which stops it.
    switch (preferred ? 2 : 1) {
      case 1:
        manager.manager.statusHolder.stop();
        break;
      default:
      manager.manager.statusHolder.start();
    }
  }

  @Override
  public synchronized void startPositioning(
      String buildingId, String imageId,
      String imageRevisionId)
      throws AlriRexException {

    checkNotTornDown();

    // Calls the synchronized isCalibrationReady reentrantly, because this thread already holds the
    // lock.
    if (!isCalibrationReady()) {
      throw new AlriRexException("Device is not calibrated.");
    }
    TextTriple request = new TextTriple();
    request.firstText = buildingId;
    request.secondText = imageId;
    request.thirdText = imageRevisionId;

    SdkManager manager = this.manager;
    PositionListener positionListener = this.positionListener;
    PositioningManager controller = manager.manager.connection;
    // Inner-class instance, so the connection's PositioningManager is its outer object.
    PositioningManager.PendingRequest startRequest = controller.new PendingRequest();
    startRequest.info = Preconditions.requireNonNull(request, "cannot start positioning with null request");
    startRequest.listener = Preconditions.requireNonNull(positionListener, "cannot start positioning with null listener");
    // Message 2 carries the request to the controller's handler thread, so this method returns
    // before positioning has started.
    controller.handler.obtainMessage(2, startRequest).sendToTarget();
  }

  @Override
  public synchronized void startPositioning(
      String building,
      String floor,
      String floorPlan,
      PositionerParameters settings)
      throws AlriRexException {
    // Delegates to the three-id overload, so the same teardown check and calibration exception
    // apply.
    this.startPositioning(building, floor, floorPlan);
  }

  @Override
  public synchronized void stopPositioning() {
    checkNotTornDown();
    SdkManager manager = this.manager;
    PositionListener positionListener = this.positionListener;
    // Stop is posted as message 3 carrying the same positionListener object that start passed in.
    manager.manager.connection.handler.obtainMessage(3,
        Preconditions.requireNonNull(positionListener, "cannot stop positioning with null listener")).sendToTarget();
  }

  @Override
  public synchronized void submitExplicitGeoPosition(double lat, double lon, float accuracy) {
    checkNotTornDown();
    // Geographic and metric fixes both use 1 as the first LocationFix argument; pixel fixes use 2.
    LocationFix event = new LocationFix(
        1,
        accuracy, lat, lon);
    this.manager.submitPosition(event);
  }

  @Override
  public synchronized void submitExplicitMetricPosition(int x, int y, float accuracy) {
    checkNotTornDown();
    LocationFix event = new LocationFix(
        1,
        accuracy, x, y);
    this.manager.submitPosition(event);
  }

  @Override
  public synchronized void submitExplicitPixelPosition(int x, int y, float accuracy) {
    checkNotTornDown();
    LocationFix event = new LocationFix(
        2,
        accuracy, x, y);
    this.manager.submitPosition(event);
  }

  @Override
  public synchronized void tearDown() {
    // A second call finds null and does nothing. The engine is stopped before the reference is
    // dropped, and after that the other synchronized methods throw.
    if (this.manager != null) {
      this.manager.manager.stop();
      this.manager = null;
    }
  }
}
