/*
 * Runs a WebSocket positioning session through five states. connect() moves from DISCONNECTED to
 * CONNECTING and starts the socket thread, and PositioningCallback.onConnected sets CONNECTED.
 * startSession sends a ConnectRequest and sets SESSION_INITIALIZING once registerDevice has
 * supplied both ids, and onSessionInitialized sets SESSION_INITIALIZED and arms the keep-alive.
 * registerDevice and onConnected can arrive in either order, because both call startSession, which
 * returns until both conditions hold. Every state change here and in PositioningCallback happens
 * under this object's monitor, and every stop passes through resetState.
 */
package com.alrirex._internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alrirex.android.AlriRexException;

import java.util.UUID;

public final class LegacyPositioningClient implements PositioningEngine {

  static final String TAG = Logs.makeTag("LegacyPositioningClientImpl");
  /**
   * Values are ordered so that isSessionActive can test state >= SESSION_INITIALIZING.
   */
  static final int CONNECTION_DISCONNECTED = 0;
  static final int CONNECTION_CONNECTING = 1;
  static final int CONNECTION_CONNECTED = 2;
  static final int CONNECTION_SESSION_INITIALIZING = 3;
  static final int CONNECTION_SESSION_INITIALIZED = 4;
  PositioningListener positioningListener;
  SdkContext context;
  SocketClient socketClient;
  Handler clientHandler;
  private String deviceId;
  private String floorPlanId;
  int state = CONNECTION_DISCONNECTED;
  /**
   * Created by a field initializer, so keep-alive messages are handled on the constructing
   * thread's Looper.
   */
  Handler keepAliveHandler = new KeepAliveHandler(this);
  /**
   * Set in init from config key positioningKeepAliveMillis, with a default of 10000 ms.
   */
  long keepAliveMillis;
  private SocketListener socketListener = new PositioningCallback(this);


  /**
   * Shared stop path. When shutdownRequested is true, it closes the socket and disables reconnect;
   * otherwise both are left as they are. It always resets to DISCONNECTED and then posts either
   * the mapped error or a plain DisconnectRunnable.
   */
  void stopWithResult(boolean shutdownRequested, ErrorInfo error) {
    if (shutdownRequested) {
      this.socketClient.close();
      this.socketClient.reconnect = false; /* no reconnect */
    }
    resetState();

    // clientHandler is null until setListener runs; in that case nothing is posted.
    if (clientHandler != null) {
      if (error != null) {
        // onError
        clientHandler.post(new PositioningErrorRunnable(this, error));
      } else {
        clientHandler.post(new DisconnectRunnable(this));
      }
    }
  }

  /**
   * For example, stateName(2) returns CONNECTED, while stateName(5) throws
   * IllegalArgumentException.
   */
  static String stateName(int state) {
    switch (state) {
      case CONNECTION_DISCONNECTED:
        return "DISCONNECTED";
      case CONNECTION_CONNECTING:
        return "CONNECTING";
      case CONNECTION_CONNECTED:
        return "CONNECTED";
      case CONNECTION_SESSION_INITIALIZING:
        return "SESSION_INITIALIZING";
      case CONNECTION_SESSION_INITIALIZED:
        return "SESSION_INITIALIZED";
      default:
        throw new IllegalArgumentException("unknown state: " + state);
    }
  }

  void resetState() {
    // Removing pending messages ends the KeepAliveHandler loop, which otherwise re-arms itself on
    // every run.
    keepAliveHandler.removeCallbacksAndMessages(null);
    this.state = CONNECTION_DISCONNECTED;
    this.floorPlanId = null;
    this.deviceId = null;
  }

  void startSession() {
    // resetState nulls both ids, so after any stop registerDevice must be called again before a
    // session can start.
    boolean readyToInit =
        !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(floorPlanId);
    // Returns silently unless CONNECTED. For example, during CONNECTING, the later onConnected
    // call runs this again.
    if (state != CONNECTION_CONNECTED || !readyToInit) {
      // rejects an unknown state
      stateName(state);
      return;
    }
    // initialize session by registering floor
    this.socketClient.deviceModelId = UUID.fromString(deviceId);
    this.socketClient.session.deviceModelId = UUID.fromString(deviceId);
    this.socketClient.session.floorPlanId = UUID.fromString(floorPlanId);
    // If the send below fails, client.listener (PositioningCallback) gets onSessionEnded, which
    // calls disconnect() and resets the state to DISCONNECTED.
    state = CONNECTION_SESSION_INITIALIZING;

    SocketClient client = this.socketClient;
    // A session already started on the socket is not restarted, but the state change above still
    // stands.
    if (client.sessionStarted) {
      return;
    }
    client.messagesReceived = 0L;
    client.messagesSent = 0L;
    ProtocolUtil.trace();
    ProtocolUtil.trace();
    client.prepareSending();
    new Handler(client.context.getMainLooper()).post(new SendingStartedRunnable(client));
    client.prepareReceiving();
    new Handler(client.context.getMainLooper()).post(new ReceivingStartedRunnable(client));
    // Goes to PositioningCallback.onSessionInitializing, which does nothing.
    client.listener.onSessionInitializing();

    // connect request: floor plan, signature, device model and processing mode
    SessionInfo session = client.session;
    String signature = ProtocolUtil.signature(session.credentials.key, session.clientId);
    PositioningMessages.Envelope envelope = new PositioningMessages.Envelope();
    PositioningMessages.ConnectRequest connect = new PositioningMessages.ConnectRequest();
    // Floor plan reference type 1 carries the session floor plan UUID as a string; the device
    // model UUID is split into its two 64-bit halves.
    connect.setFloorPlan(new PositioningMessages.FloorPlanRef().setType(1).setId(session.floorPlanId.toString()));
    connect.setSignature(signature);
    connect.setDeviceModel(new PositioningMessages.DeviceModel().setId(new CommonMessages.Uuid()
        .setMostSignificantBits(session.deviceModelId.getMostSignificantBits())
        .setLeastSignificantBits(session.deviceModelId.getLeastSignificantBits())));
    connect.addProperty(new Protos.StringPairMessage().setKey("processing_mode").setValue("client_v1"));
    ProtocolUtil.trace();
    envelope.setConnect(connect);
    envelope.setType(1);
    // newRequest supplies the id that is encoded into the payload and later used as the
    // pendingRequests key.
    PendingRequest request = client.newRequest(envelope);
    try {
      byte[] payload;
      try {
        payload = client.session.encode(request.message, request.id);
      } catch (EncodingException encodingError) {
        throw new AlriRexException("sendConnect : " + encodingError.getMessage());
      }
      // Opens the socket only if it was never opened or is no longer open.
      if (client.webSocket == null || !client.webSocket.state.isOpen()) {
        ProtocolUtil.trace();
        client.openSocket();
      }
      // Timestamp is taken after encoding and any socket opening, right before the send.
      client.connectStartTime = SystemClock.elapsedRealtime();
      client.webSocket.send(payload);
      // The request is registered only after send returns, under the map's own monitor.
      synchronized (client.pendingRequests) {
        client.pendingRequests.put(request.id, request);
      }
    } catch (AlriRexException error) {
      String message = error.getMessage();
      ProtocolUtil.trace();
      client.listener.onSessionEnded(message);
      client.shutdown();
    }
  }

  @Override
  public void destroy() {
    synchronized (this) {
      if (state != CONNECTION_DISCONNECTED) {
        this.socketClient.close();
        this.socketClient.reconnect = false;
        resetState();
      }
    }
  }

  @Override
  public void disconnect() {
    synchronized (this) {
      stopWithResult(true, null);
    }
  }

  @Override
  public boolean isReady() {
    boolean ready = false;
    synchronized (this) {
      // Counts SESSION_INITIALIZING as ready as well, matching
      // PositioningCallback.isSessionActive.
      ready = state == CONNECTION_SESSION_INITIALIZED
          || state == CONNECTION_SESSION_INITIALIZING;
      }
    return ready;
  }

  @Override
  public void registerDevice(String deviceId, String floorPlanId) {
    synchronized (this) {
      this.deviceId = Preconditions.requireNotEmpty(deviceId, "device id cannot be empty");
      this.floorPlanId = Preconditions.requireNotEmpty(floorPlanId, "floorPlanId cannot be empty");

      startSession();
    }
  }

  @Override
  public void sendPacket(byte[] data) {
    if (state != CONNECTION_DISCONNECTED) {
      this.socketClient.send(data);
      this.keepAliveHandler.removeCallbacksAndMessages(null);
      this.keepAliveHandler.sendEmptyMessageDelayed(0, keepAliveMillis);
    }
  }

  @Override
  public void connect() {
    synchronized (this) {
      if (state == CONNECTION_DISCONNECTED) {
        state = CONNECTION_CONNECTING;
        socketClient.reconnect = true;
        new Thread(socketClient, "WebSocketThread").start();

        try {
          socketClient.connect();
        } catch (AlriRexException e) {
          // Turns the checked exception into an unchecked one, which propagates to the caller.
          throw new IllegalStateException("IDA exception from connect() not handled", e);
        }
      }
    }
  }


  @Override
  public void submitPosition(LocationFix fix) {
    SocketClient client = this.socketClient;
    PositioningMessages.ExplicitPosition position = new PositioningMessages.ExplicitPosition();
    position.setType(fix.floor);
    position.setRadius(fix.accuracy);
    for (double coordinate : fix.position) {
      position.addCoordinate(coordinate);
    }
    // held back until the session is up
    if (client.connected && client.sessionStarted) {
      client.sendPosition(position);
    } else {
      client.pendingPosition = position;
    }
  }

  @Override
  public void setListener(PositioningListener listener, Looper looper) {
    this.clientHandler = new Handler(looper);
    this.positioningListener = listener;
  }

  @Override
  public void init(SdkContext context) {
    this.context = context;


    KeyValue keyValue = new KeyValue(
        context.options.getString("apiKey"),
        context.options.getString("apiSecret"));
    String endpoint = this.context.positioningEndpoint;
    // The device id comes from TelephonyManager.getDeviceId, which on Android requires the
    // READ_PHONE_STATE permission.
    this.socketClient = SocketClient
        .create(context.context, keyValue,
            ((TelephonyManager) context.context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(), endpoint);
    this.socketClient.listener = this.socketListener;

    this.keepAliveMillis = this.context.config.getLong("positioningKeepAliveMillis", 10000L);
  }

  @Override
  public void logStatistics(Bundle status) {
    if (state == CONNECTION_SESSION_INITIALIZED) {
      int queueLength = this.socketClient.queuedCount() + this.socketClient.outgoingQueue.size();

      status.putInt("positioning.bufferedQueueLen", queueLength);
      int totalLength = queueLength * 500 + 500;
      status.putFloat("positioning.communicationLatency", totalLength / 1000F);
    }
  }
}
