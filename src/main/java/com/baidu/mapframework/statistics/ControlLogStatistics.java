package com.baidu.mapframework.statistics;

/**
 * Logs of the user's actions on controls: args are added first, then addLog records them under
 * the control's tag. Records stay on the device (see LogSink).
 */
public class ControlLogStatistics extends LogSink {
    private static final ControlLogStatistics INSTANCE = new ControlLogStatistics();

    public static ControlLogStatistics getInstance() {
        return INSTANCE;
    }

    public void addLog(String tag) {
        record(tag);
    }
}
