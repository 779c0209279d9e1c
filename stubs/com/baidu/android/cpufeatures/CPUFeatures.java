/*
 * Stand-in for the native cpufeatures library wrapper: it names the CPU family of this machine
 * from the JVM's os.arch instead of asking the native library.
 */
package com.baidu.android.cpufeatures;

public class CPUFeatures {

    public static String getCpuFamily() {
        String arch = System.getProperty("os.arch", "").toLowerCase();
        if (arch.startsWith("arm") || arch.startsWith("aarch")) {
            return "ARM";
        }
        if (arch.contains("86") || arch.contains("amd64")) {
            return "X86";
        }
        return "UNKNOWN";
    }
}
