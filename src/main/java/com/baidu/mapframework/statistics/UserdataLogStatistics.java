package com.baidu.mapframework.statistics;

/**
 * Logs of user data events: args are added first, then addRecord records them under the event's
 * name. Records stay on the device (see LogSink).
 */
public class UserdataLogStatistics extends LogSink {
    private static final UserdataLogStatistics INSTANCE = new UserdataLogStatistics();

    public static UserdataLogStatistics getInstance() {
        return INSTANCE;
    }

    public void addRecord(String name) {
        record(name);
    }
}
