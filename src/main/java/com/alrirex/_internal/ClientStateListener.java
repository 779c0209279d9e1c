/*
 * Reacts to positioning engine events by moving the shared PositioningManager state forward and
 * sending status values to the SDK context. Ready and connected events resume work when a session
 * was already requested. The first position after WAITING_FOR_FIX switches the state to
 * POSITIONING, and only in that state are positions forwarded. An error stops sensor positioning,
 * resets the state and session data, and reports the error.
 */
package com.alrirex._internal;

import com.alrirex.sdk.Position;

final class ClientStateListener implements PositioningEngine.PositioningListener {

    final PositioningManager owner;

    ClientStateListener(PositioningManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReady() {
        owner.state = PositioningManager.PositioningState.INITIALIZED;
        owner.context.notifyStatus(50);

        // if session was started already, we can start positioning automatically
        if (owner.sessionInfo != null) {
           owner.beginPositioning();
        }
    }

    @Override
    public final void onConnected() {
        owner.state = PositioningManager.PositioningState.CONNECTED;
        owner.context.notifyStatus(30);

        // if session was started already we can start it automatically
        if (owner.sessionInfo != null) {
            owner.startSession();
        }
    }

    @Override
    public final void onPosition(Position position) {
        // The first fix promotes the state, so status 70 is sent once per fix wait and that same
        // position is still delivered below.
        if (owner.state == PositioningManager.PositioningState.WAITING_FOR_FIX) {
            owner.state = PositioningManager.PositioningState.POSITIONING;
            owner.context.notifyStatus(70);
        }

        if (owner.state == PositioningManager.PositioningState.POSITIONING) {
            PositioningManager.notifyPosition(owner, position);
        }
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onError(int code, String message) {
        // Sensor positioning is stopped first; the state then becomes STOPPED, so any later
        // onPosition call forwards nothing.
        owner.fixScheduler.requestStopPositioning();

        owner.state = PositioningManager.PositioningState.STOPPED;
        PositioningManager.clearSessionInfo(owner);
        PositioningManager.clearPositionListener(owner);
        if (code != 0) {
            // code 0 is not reported as an error
            owner.context.notifyError(2001, message);
        }
        owner.context.notifyStatus(0);
    }
}
