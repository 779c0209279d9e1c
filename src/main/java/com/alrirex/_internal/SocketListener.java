/*
 * Callbacks through which the positioning socket reports connection, session, error, update and
 * disconnect events, and asks whether a session is active.
 */
package com.alrirex._internal;

import com.alrirex.android.ServiceState;

/** Events of the positioning socket. */
interface SocketListener {
    void onConnected();

    void onSessionInitializing();

    void onFailure();

    void onSessionEnded(String session);

    void onError(int status, String message);

    void onDisconnect(int code, String reason);

    void onBackendError(String message);

    void onSessionInitialized();

    boolean isSessionActive();

    void onServiceState(ServiceState state);
}
