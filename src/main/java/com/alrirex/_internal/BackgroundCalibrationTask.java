/*
 * Periodic job that, under the manager's lock, starts a background calibration only when none is
 * active, then re-posts itself on the context handler after the configured delay.
 */
package com.alrirex._internal;

final class BackgroundCalibrationTask
implements Runnable
{
    final CalibrationManager manager;

    public final void run()
    {
        synchronized ( manager.lock )
        {
            if ( !manager.backgroundRunning )
            {
                manager.backgroundRunning = true;
                manager.engine.handler.obtainMessage( 3, 0, 0 ).sendToTarget();
                manager.engine.requestSensors( CalibrationManager.defaultSchedules );
            }
        }

        // Re-posting happens even when a run was already active; the fallback 7200000 ms is two
        // hours.
        manager.context.handler.postDelayed( manager.backgroundTask, manager.context.config.getLong( "backgroundCalibrationDelay", 7200000L ) );
    }

    BackgroundCalibrationTask( CalibrationManager manager )
    {
        super();
        this.manager = manager;
    }
}
