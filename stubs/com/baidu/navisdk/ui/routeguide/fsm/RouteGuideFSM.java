package com.baidu.navisdk.ui.routeguide.fsm;

/**
 * Stand-in for the car guide's screen state machine: it keeps the last event it was given.
 */
public class RouteGuideFSM {

    private static final RouteGuideFSM sInstance = new RouteGuideFSM();

    private String mLastEvent;

    public static RouteGuideFSM getInstance() {
        return sInstance;
    }

    public void run(String event) {
        mLastEvent = event;
    }
}
