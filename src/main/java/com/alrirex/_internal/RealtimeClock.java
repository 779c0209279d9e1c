package com.alrirex._internal;

import android.os.SystemClock;

/**
 * A {@link BackendUtils.TimeProvider} that gives time since the device booted.
 *
 * @see android.os.SystemClock#elapsedRealtime()
 */
public final class RealtimeClock extends BackendUtils.TimeProvider {
    @Override
    public final long currentMillis() {
        // Keeps counting through deep sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime();
    }
}
