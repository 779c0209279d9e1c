/*
 * Coordinates calibration timing. init hooks a listener into the engine's processing manager and
 * posts the background task, with the first delay shortened by the time since the last stored
 * background run. Two flags guarded by lock mark active background and forced runs: the task sets
 * the background flag and clearCalibrationRunning resets the flags. saveCalibration timestamps
 * each run and persists it, and progress listeners sit in a lazily created list guarded by
 * listenerLock.
 */
package com.alrirex._internal;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;

public final class CalibrationManager
implements SdkComponent
{
    static final String logTag = Logs.makeTag( "CalibrationManager" );
    /**
     * Schedules that BackgroundCalibrationTask passes to the engine when it starts a background
     * run.
     */
    static SensorReadingManager.SensorOption[] defaultSchedules = new SensorReadingManager.SensorOption[] { new SensorReadingManager.SensorOption( 1, 30 ), new SensorReadingManager.SensorOption( 2, 200 ), new SensorReadingManager.SensorOption( 3, 60 ) };
    private static SensorReadingManager.SensorOption[] lowPowerSchedules = new SensorReadingManager.SensorOption[] { new SensorReadingManager.SensorOption( 1, 30 ), new SensorReadingManager.SensorOption( 2, 50 ), new SensorReadingManager.SensorOption( 3, 50 ) };
    SensorReadingManager engine;
    SdkContext context;
    /**
     * Guards forceRunning and backgroundRunning; every shown access to them is synchronized on it.
     */
    final Object lock = new Object();
    boolean forceRunning;
    boolean backgroundRunning;
    /**
     * Guards listeners, which stays null until the first addListener call.
     */
    final Object listenerLock = new Object();
    ArrayList<Callbacks.ProgressListener> listeners;
    Runnable backgroundTask;
    ProcessingManager.CalibrationListener calibrationListener;

    // type -1 clears both flags, 0 the background one, 1 the forced one
    static void clearCalibrationRunning( CalibrationManager manager, int type )
    {
        synchronized ( manager.lock )
        {
            switch ( type )
            {
                case -1:
                    manager.forceRunning = false;
                    manager.backgroundRunning = false;
                    break;
                case 0:
                    manager.backgroundRunning = false;
                    break;
                case 1:
                    manager.forceRunning = false;
                    break;
                // Any other type throws; synchronized releases the lock as the exception leaves.
                default:
                    throw new IllegalArgumentException( "unsupported calibration type: " + type );
            }
        }
    }

    static void saveCalibration( CalibrationManager manager, int type, double[] calibration )
    {
        SdkContext.RuntimeStorage storage = manager.context.getStorage();
        switch ( type )
        {
            // Background runs store SystemClock.elapsedRealtime, the clock
            // scheduleBackgroundCalibration subtracts from; forced runs store wall-clock
            // milliseconds instead.
            case 0:
                storage.editor.putLong( "timeBackgroundCalibrated", SystemClock.elapsedRealtime() );
                break;
            case 1:
                storage.editor.putLong( "timeForceCalibrated", System.currentTimeMillis() );
                break;
            // An unknown type is logged and returns early, so the calibration array is not saved.
            default:
                Log.e( logTag, "unexpected calibration type: " + type );
                return;
        }
        storage.saveCalibration( calibration ).apply();
    }

    final void scheduleBackgroundCalibration()
    {
        long lastRun = this.context.getStorage().prefs.getLong( "timeBackgroundCalibrated", 0L );
        long delay = this.context.config.getLong( "backgroundCalibrationDelay", 7200000L );
        long timeSinceRun = lastRun != 0L ? SystemClock.elapsedRealtime() - lastRun : 0L;
        // A stored 0 gives a zero delay. Example: delay 7200000 with the last run 1800000 ms ago
        // leaves 5400000. A stored time ahead of the current elapsedRealtime makes timeSinceRun
        // negative and the delay 0. A run older than the full delay leaves a negative delay, which
        // Handler treats as already due.
        delay = timeSinceRun > 0L ? delay - timeSinceRun : 0L;
        DateUtils.formatElapsedTime( delay / 1000L );
        this.context.handler.postDelayed( this.backgroundTask, delay );
    }

    /**
     * Calls onStart on each listener in registration order while holding listenerLock; if no
     * listener was ever added it does nothing.
     */
    static void notifyListeners( CalibrationManager manager )
    {
        synchronized ( manager.listenerLock )
        {
            if ( manager.listeners != null )
            {
                int size = manager.listeners.size();
                for ( int i = 0; i < size; i++ )
                {
                    manager.listeners.get( i ).onStart();
                }
            }
        }
    }

    /**
     * Returns whether storage holds a saved calibration; it does not read forceRunning or
     * backgroundRunning.
     */
    public final boolean isCalibrating()
    {
        return this.context.getStorage().hasCalibration();
    }

    /**
     * Adds the listener unless an equal one is already present; returns true only when it was
     * added.
     */
    public final boolean addListener( Callbacks.ProgressListener listener )
    {
        synchronized ( this.listenerLock )
        {
            if ( this.listeners == null )
            {
                this.listeners = new ArrayList<>( 1 );
                this.listeners.add( listener );
                return true;
            }

            if ( !this.listeners.contains( listener ) )
            {
                this.listeners.add( listener );
                return true;
            }
        }

        return false;
    }

    public final void init( SdkContext context )
    {
        // context must be set before scheduleBackgroundCalibration, which reads its storage,
        // config and handler; engine is not assigned here, so it must already be set.
        this.context = context;
        this.engine.getProcessingManager().setCalibrationListener( this.calibrationListener );
        scheduleBackgroundCalibration();
    }

    public final void destroy()
    {
    }

    public CalibrationManager()
    {
        this.backgroundTask = new BackgroundCalibrationTask( this );
        this.calibrationListener = new CalibrationForwarder( this );
    }

    public final void logStatistics( Bundle statistics )
    {
    }
}
