package com.baidu.baidumaps.common.crash;

import com.baidu.baidumaps.common.log.ErrorLogger;

/**
 * Logs an uncaught error, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ErrorLogger.report(throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
