/*
 * Sends caught errors, with their stacks, to the platform logger under one tag, with a message
 * that names the kind of report.
 */
package com.baidu.baidumaps.common.log;

import com.baidu.platform.comapi.util.Logger;

/**
 * Writes caught errors, with their stack, to the log.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable t) {
        Logger.logError(TAG, "", t);
    }

    public static void logError(Throwable t) {
        Logger.logError(TAG, "error", t);
    }

    /**
     * Goes through Logger.logException, unlike the other three methods, which use logError.
     */
    public static void logException(Throwable t) {
        Logger.logException(TAG, "exception", t);
    }

    /**
     * CrashHandler calls this for uncaught errors before passing them to the earlier handler.
     */
    public static void report(Throwable t) {
        Logger.logError(TAG, "report", t);
    }
}
