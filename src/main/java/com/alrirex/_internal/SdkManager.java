/*
 * Constructing it creates the SdkEngine from the given parameters, attaches the error listener and
 * starts the engine. onStart gathers each component's statistics into one Bundle, and
 * submitPosition passes position fixes to the engine's connection handler.
 */
package com.alrirex._internal;

import android.content.Context;
import android.os.Bundle;

/** Creates and starts the engine for one AlriRex instance. */
public final class SdkManager {
    public final SdkEngine manager;

    public SdkManager(Context context, Callbacks.ErrorListener listener, Bundle params) {
        this.manager = SdkEngine.create(context, params);
        this.manager.callback = listener;
        this.manager.start();
    }

    /** The components' statistics. */
    public Bundle onStart() {
        Bundle statistics = new Bundle();
        for (SdkComponent component : manager.getComponents()) {
            component.logStatistics(statistics);
        }
        return statistics;
    }

    public void submitPosition(LocationFix fix) {
        // The fix is posted as message code 4 to the connection's Handler, so it is processed on
        // that handler's thread rather than the caller's.
        manager.connection.handler.obtainMessage(4, fix).sendToTarget();
    }
}
