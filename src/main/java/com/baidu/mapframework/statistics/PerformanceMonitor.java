package com.baidu.mapframework.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named spans: addStartTime then addEndTime for the same tag records the span's cost in ms
 * under "cost", with the args added before. Records stay on the device (see LogSink).
 */
public class PerformanceMonitor extends LogSink {
    private static final PerformanceMonitor INSTANCE = new PerformanceMonitor();

    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static PerformanceMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addStartTime(String tag, long time) {
        startTimes.put(tag, time);
    }

    /** Records the span of tag; an end without a start records nothing. */
    public synchronized void addEndTime(String tag, long time) {
        Long start = startTimes.remove(tag);
        if (start != null) {
            addArg("cost", String.valueOf(time - start));
            record(tag);
        }
    }
}
