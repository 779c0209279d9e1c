package com.baidu.baidunavis.control;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * The navigation module's log, under the name the entry parsers use.
 */
public class NavLogUtils extends LogUtil {
}
