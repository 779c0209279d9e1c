/*
 * Handles the device registration response. A stored device id lets a still-connected
 * PositioningManager resend its session start, and every failure ends up in the manager's error
 * reporting.
 */
package com.alrirex._internal;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.ResultCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterDeviceCallback implements ResultCallback {

    final PositioningManager positioning;
    final ParsedFuture responseParser;

    RegisterDeviceCallback(PositioningManager positioning, ParsedFuture responseParser) {
        this.positioning = positioning;
        this.responseParser = responseParser;
    }

    @Override
    public final void onResult(Object result) {
        final JSONObject json = (JSONObject) result;

        // When the parser accepts the JSON, it is treated as a server error payload: it is
        // reported and the connection is dropped, instead of an id being read.
        if (responseParser.getParser().isValid(json)) {
            PositioningManager.notifyServerError(positioning, json);
            positioning.disconnect();
        } else {
            // the response carries the id of the registered device
            final String deviceId;
            try {
                deviceId = json.getString("id");
                final SdkContext.RuntimeStorage storage = positioning.context.getStorage();
                storage.editor.putString("deviceId", deviceId);
                // The editor is shared across the runtime storage, so apply also persists any
                // other edits still pending on it.
                storage.apply();

                if (positioning.state == PositioningManager.PositioningState.CONNECTED) {
                    // resend the session start after registering
                    positioning.startSession();
                }
            } catch (JSONException ex) {
                // A response without a string id is reported as error 4007, and the session is not
                // restarted.
                Logs.error(PositioningManager.TAG, ex, "unexpected response for register device, cannot get id, json: %s", json);
                positioning.reportError(4007, "no device id in response");
            }
        }
    }

    @Override
    public final void onApplicationError(AlriRexException e) {
        positioning.reportError(e.getErrorCode(), e.getMessage());
    }

    @Override
    public final void onSystemError(IOException ioe) {
        // All I/O failures map to code 1001, with the exception text as the message.
        positioning.reportError(1001, ioe.toString());
    }
}
