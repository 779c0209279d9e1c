package com.baidu.platform.comapi.statistics;

import com.baidu.platform.comapi.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the usage-statistics client (the analytics SDK and its upload server). It keeps
 * the arguments given by addArg and writes each logged event with them to the log; nothing is
 * uploaded. The several event names the callers use all record one event.
 */
public class StatisticsManager {

    private static final String TAG = "Statistics";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final Map<String, String> args = new LinkedHashMap<String, String>();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 为下一条日志附带一个参数。
     */
    public synchronized void addArg(String key, String value) {
        args.put(key, value);
    }

    public synchronized void addArg(String key, int value) {
        args.put(key, String.valueOf(value));
    }

    /**
     * 记录一条日志，带上之前 addArg 的参数，然后清空参数。
     */
    public synchronized void addLog(String event) {
        Logger.d(TAG, event + (args.isEmpty() ? "" : " " + args));
        args.clear();
    }

    public void addEvent(String event) {
        addLog(event);
    }

    public void onEvent(String event) {
        addLog(event);
    }

    public void logEvent(String event) {
        addLog(event);
    }

    public void log(String event) {
        addLog(event);
    }

    public void logClick(String event) {
        addLog(event);
    }

    public void markEvent(String event) {
        addLog(event);
    }

    public void recordEvent(String event) {
        addLog(event);
    }

    public void addControlLog(String event) {
        addLog(event);
    }

    public void addCountLog(String event) {
        addLog(event);
    }

    public void logPageEvent(String event) {
        addLog(event);
    }

    public synchronized void logState(String key, int state) {
        addArg(key, state);
        addLog("state." + key);
    }
}
