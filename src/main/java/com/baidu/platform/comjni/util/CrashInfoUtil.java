/*
 * Formats crash diagnostics: a throwable's full printed stack trace as one string, and a one-line
 * summary of the Java heap in kilobytes.
 */
package com.baidu.platform.comjni.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃信息：异常堆栈与内存状况。
 */
public class CrashInfoUtil {

    public static String getStackTrace(Throwable t) {
        // null gives an empty string rather than a NullPointerException.
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Java 堆的使用情况（KB）。
     */
    public static String getMemInfo() {
        Runtime rt = Runtime.getRuntime();
        // max is the heap limit, total is what the heap holds now, and free is the unused part of
        // total; integer division truncates, so 1,535 free bytes shows as free:1.
        return "max:" + rt.maxMemory() / 1024 + " total:" + rt.totalMemory() / 1024 + " free:" + rt.freeMemory() / 1024;
    }
}
