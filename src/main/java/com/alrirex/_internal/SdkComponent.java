/*
 * Lifecycle contract for SDK parts: init with the shared context, destroy, and report statistics.
 */
package com.alrirex._internal;

import android.os.Bundle;

public interface SdkComponent {

    void init(SdkContext engine);

    void destroy();

    void logStatistics(Bundle statistics);
}
