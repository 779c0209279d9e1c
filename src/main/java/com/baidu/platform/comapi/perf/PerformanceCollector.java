/*
 * Implementations receive each record as two int codes plus tag and content strings.
 */
package com.baidu.platform.comapi.perf;

/**
 * 性能数据的上报接口。
 */
public interface PerformanceCollector {
    void report(int type, int subType, String tag, String content);
}
