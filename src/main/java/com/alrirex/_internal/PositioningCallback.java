/*
 * Receives socket events for one LegacyPositioningClient and turns them into state changes and
 * listener callbacks. onConnected, onFailure, onError and onDisconnect reach the listener through
 * runnables posted to clientHandler, while onSessionInitialized and onServiceState call the
 * listener directly on the calling thread. Service state updates are repackaged as a Position
 * whose extras carry roundtrip and queue length for PositionUpdateAdapter.
 */
package com.alrirex._internal;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;

import com.alrirex.android.ServiceState;
import com.alrirex.sdk.Position;

final class PositioningCallback implements SocketListener {

  final LegacyPositioningClient manager;

  PositioningCallback(LegacyPositioningClient manager) {
    this.manager = manager;
  }

  @Override
  public void onConnected() {
    // rejects an unknown state
    LegacyPositioningClient.stateName(manager.state);

    synchronized (manager) {
      manager.state = LegacyPositioningClient.CONNECTION_CONNECTED;

      manager.clientHandler
          .post(new ConnectedRunnable(this));

      // go through session initialization if necessary
      manager.startSession();
    }
  }

  @Override
  public void onSessionInitializing() {
  }

  @Override
  public void onFailure() {
    synchronized (this.manager) {
      // Unlike onError, this does not close the socket or touch reconnect; only local state is
      // cleared.
      this.manager.resetState();

      manager
          .clientHandler.post(new FailureRunnable(this));
    }
  }

  @Override
  public void onSessionEnded(String session) {
    // Leads to a full stop: the socket is closed, reconnect is disabled and a DisconnectRunnable
    // is posted.
    manager.disconnect();
  }

  @Override
  public void onError(int status, String message) {
    Logs.error(LegacyPositioningClient.TAG, "onPositioningError: %d, %s", status, message);

    ErrorInfo error = ErrorInfo.of(status, message);

    // The mapped error goes to the SDK context first, and then stopWithResult posts the same
    // mapped code and message to the listener.
    manager.context
        .notifyError(error.mappedCode, error.mappedMessage);

    synchronized (manager) {
      manager.stopWithResult(true, error);
    }
  }

  @Override
  public void onDisconnect(int code, String reason) {
    synchronized (manager) {
      // "disconnect" type close codes should not shutdown the client
      manager.stopWithResult(false, ErrorInfo.of(code, reason));
    }
  }

  @Override
  public void onBackendError(String message) {
    // Only reports to the SDK context with code 0; the state and socket are left untouched.
    manager.context
        .notifyError(0, message);
  }

  @Override
  public void onSessionInitialized() {
    synchronized (manager) {
      // The keep-alive is armed only here and first fires after keepAliveMillis; KeepAliveHandler
      // then re-arms it.
      manager.state = LegacyPositioningClient.CONNECTION_SESSION_INITIALIZED;
      manager.keepAliveHandler
          .sendEmptyMessageDelayed(0, manager.keepAliveMillis);
    }

    // Called outside the lock and on the calling thread, not through clientHandler.
    manager.positioningListener.onReady();
  }

  @Override
  public boolean isSessionActive() {
    // Relies on the state ordering: true for SESSION_INITIALIZING (3) and SESSION_INITIALIZED (4),
    // false for 0 to 2.
    return manager.state >= LegacyPositioningClient.CONNECTION_SESSION_INITIALIZING;
  }

  @Override
  public void onServiceState(ServiceState state) {
    Bundle extras = new Bundle();
    extras.putLong("roundtrip", state.getRoundtrip());
    extras.putInt("buffered_messages", state.getMessagesInQueue());

    // The image point uses integer i and j, while the metric coordinates and heading are narrowed
    // to float for Position.
    int px = state.getImagePoint().getI();
    int py = state.getImagePoint().getJ();
    double mx = state.getMetricPoint().getX();
    double my = state.getMetricPoint().getY();
    double lat = state.getGeoPoint().getLatitude();
    double lng = state.getGeoPoint().getLongitude();
    double heading = state.getHeadingDegrees();
    float accuracy = (float) state.getUncertainty();

    Position update = new Position(
        new Point(px, py),
        new PointF((float) mx, (float) my),
        (float) heading, lat, lng, accuracy,
        extras
    );
    manager.positioningListener.onPosition(update);
  }
}
