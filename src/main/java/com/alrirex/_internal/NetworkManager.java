/*
 * Drives a mobile HIPRI connection and a host route to the positioning endpoint, reporting numeric
 * states and failures to registered listeners. create picks LegacyNetworkManager below API 21 and
 * otherwise LollipopNetworkManager, which inherits the same start and stop. init must run before
 * start so that config and connectivityManager are set. start posts ConnectWaiter, which polls for
 * CONNECTED and keeps the route fresh through RefreshRunnable, and stop posts DisconnectWaiter;
 * all of these run on the handler thread from HandlerComponent.
 */
package com.alrirex._internal;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Manages the mobile HIPRI connection and the route to the IPS endpoint, and notifies
 * listeners about state changes and failures.
 */
public abstract class NetworkManager extends HandlerComponent {
    static final String TAG = Logs.makeTag("NetworkManager");

    public interface Listener {
        /**
         * Mobile data state has changed.
         */
        void onStateChanged(int state);

        /**
         * Connecting or disconnecting failed.
         */
        void onFailed();
    }

    protected SdkContext config;

    protected ConnectivityManager connectivityManager;
    protected ArrayList<Listener> listeners = new ArrayList<Listener>();
    protected Method mobileDataEnabledMethod;

    protected NetworkManager() {
        super(null);
    }

    public static NetworkManager create() {
        return Build.VERSION.SDK_INT < 21 ? new LegacyNetworkManager() : new LollipopNetworkManager();
    }

    @Override
    public void onDestroy() {
        synchronized (listeners) {
            listeners.clear();
        }

        config = null;
        connectivityManager = null;
    }

    @Override
    public void init(SdkContext config) {
        this.config = config;
        this.connectivityManager = config.getConnectivityManager();
    }
    
    @Override
    public void logStatistics(Bundle out) {
    }

    /**
     * Starts connecting; failures are reported through Listener.onFailed().
     */
    public abstract void start();

    /**
     * Stops and sets state to DISCONNECTED.
     */
    public abstract void stop();

    /**
     * The legacy manager sends 2 when starting, 3 once the route is first added, 1 when stopping
     * and 0 once disconnected; listeners run on the calling thread while the list lock is held.
     */
    protected final void dispatchState(int state) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onStateChanged(state);
            }
        }
    }

    protected final void dispatchError(boolean isStart, String message) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onFailed();
            }
        }
    }

    /**
     * Adds listener that is notified about state changes.
     * @return true if listener has been added
     */
    public final boolean addListener(Listener listener) {
        synchronized (listeners) {
            // A listener equal to one already present is rejected, so each listener is notified at
            // most once per dispatch.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if mobile data is enabled or not. Null value indicates failure.
     */
    public final Boolean isMobileDataEnabled() {
        try {
            synchronized (this) {
                // The reflective lookup is cached under this object's lock; any exception from
                // lookup, access, invocation or the cast makes the result null.
                if (mobileDataEnabledMethod == null) {
                    mobileDataEnabledMethod = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
                    mobileDataEnabledMethod.setAccessible(true);
                }
            }

            return (Boolean) mobileDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception e) {
            return null;
        }
    }

    protected final String getEndpointHost() {
        String endpoint = config.positioningEndpoint;
        try {
            // Returns only the host part of the endpoint URI; an endpoint with no host part gives
            // null.
            return new URI(endpoint).getHost();
        } catch (URISyntaxException e) {
            throw new IllegalStateException("failed to parse IPS endpoint: " + endpoint);
        }
    }

    @TargetApi(14)
    public static class LegacyNetworkManager extends NetworkManager {
        /**
         * hipriActive is set once startUsingNetworkFeature succeeds and cleared by
         * DisconnectWaiter; the two timestamps are elapsedRealtime starts for the 15 s waits, and
         * routeRequested limits state 3 to once per start.
         */
        boolean hipriActive;
        long connectStartMillis;
        long disconnectStartMillis;
        boolean routeRequested;

        private Runnable connectWaiter = new ConnectWaiter(this);
        private Runnable disconnectWaiter = new DisconnectWaiter(this);
        Runnable refreshRunnable = new RefreshRunnable(this);

        /**
         * Removing all three runnables ends any connect, disconnect or refresh loop before a new
         * phase posts its own.
         */
        private void cancelPending() {
            handler.removeCallbacks(disconnectWaiter);
            handler.removeCallbacks(connectWaiter);
            handler.removeCallbacks(refreshRunnable);
        }

        final void startHipri() {
            // A null result from the reflective check also counts as disabled.
            if (isMobileDataEnabled() != Boolean.TRUE) {
                dispatchError(true, "mobile data is disabled");
                return;
            }

            final int startUsingResult = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                "enableHIPRI");

            if (startUsingResult == -1) {
                dispatchError(true, "startUsingNetworkFeature failed with " + startUsingResult);
                return;
            }

            hipriActive = true;
            // Set again on each refresh, so the 15 s connect timeout counts from the latest
            // attempt.
            connectStartMillis = SystemClock.elapsedRealtime();

            handler.post(connectWaiter);
        }

        @Override
        public final void onDestroy() {
            // stop reports state 1 here, before super.onDestroy clears the listeners.
            if (hipriActive) {
                stop();
                hipriActive = false;
            }

            cancelPending();
            super.onDestroy();
        }

        @Override
        public final void start() {
            // Clears pending loops from an earlier start or stop, so a restart does not leave two
            // ConnectWaiter chains queued.
            cancelPending();

            routeRequested = false;

            dispatchState(2);
            startHipri();
        }

        @Override
        public final void stop() {
            // Does nothing unless startHipri succeeded, so a manager that never connected
            // dispatches no state 1.
            if (hipriActive) {
                dispatchState(1);

                cancelPending();

                disconnectStartMillis = SystemClock.elapsedRealtime();

                handler.post(disconnectWaiter);
            }
        }
    }
    
    @TargetApi(21)
    public static final class LollipopNetworkManager extends LegacyNetworkManager implements ConnectivityManager.OnNetworkActiveListener {
        @Override
        public final void onNetworkActive() {
        }
        
        private ConnectivityManager.NetworkCallback networkCallback = new LollipopNetworkCallback(this);
    }
}
