package com.baidu.mapframework.statistics;

import android.os.SystemClock;

/**
 * Logs of the map's use on each page: how long the map was shown ("duration" in ms, from start
 * to stopAndaddLog) and when it was loaded, left, attached and detached. Records stay on the
 * device (see LogSink).
 */
public class MapViewLogStaticstics extends LogSink {
    private static final MapViewLogStaticstics INSTANCE = new MapViewLogStaticstics();

    private long startTime = -1;

    public static MapViewLogStaticstics getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Records the time shown so far under page, if timing runs, and stops timing. */
    public synchronized void stopAndaddLog(String page) {
        if (startTime >= 0) {
            addArg("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime));
            record(page + ".mapShow");
            startTime = -1;
        }
    }

    /** Records the time shown so far under page and starts timing again. */
    public synchronized void restart(String page) {
        stopAndaddLog(page);
        start();
    }

    public void addLoadMapLog(String page) {
        record(page + ".mapLoad");
    }

    public void addExitMapLog(String page) {
        record(page + ".mapExit");
    }

    public void addAttachMapLog(String page) {
        record(page + ".mapAttach");
    }

    public void addDetachMapLog(String page) {
        record(page + ".mapDetach");
    }
}
