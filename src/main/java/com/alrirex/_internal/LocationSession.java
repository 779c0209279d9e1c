/*
 * Creates an SdkEngine from the context and options, attaches one error callback and starts the
 * engine; onStart collects statistics from the engine's components into a new Bundle, and
 * submitPosition forwards a fix to the connection component's handler.
 */
package com.alrirex._internal;

import android.content.Context;
import android.os.Bundle;

public final class LocationSession implements Callbacks {
    public SdkEngine engine;
    
    public LocationSession(Context context, ErrorListener callback, Bundle options) {
        engine = SdkEngine.create(context, options);

        if (engine.callback != null) {
            throw new UnsupportedOperationException("multiple ConnectionCallbacks not supported");
        }
        
        engine.callback = callback;
        engine.start();
    }
    
    public final Bundle onStart() {
        SdkEngine engine = this.engine;
        Bundle out = new Bundle();
        
        SdkComponent[] components = engine.getComponents();
        // Reads only the first five components, so getComponents must return at least five.
        for (int i = 0; i < 5; i++) {
            components[i].logStatistics(out);
        }
        
        return out;
    }
    
    public final void submitPosition(LocationFix fix) {
        engine.connection.handler.obtainMessage(4,
            Preconditions.requireNonNull(fix, "position to submit must be non null")).sendToTarget();
    }
}
