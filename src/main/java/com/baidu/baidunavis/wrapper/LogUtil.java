package com.baidu.baidunavis.wrapper;

/**
 * The navigation module's log, under the name the map side uses.
 */
public class LogUtil extends com.baidu.navisdk.util.common.LogUtil {
}
