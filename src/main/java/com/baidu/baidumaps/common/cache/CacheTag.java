package com.baidu.baidumaps.common.cache;

/**
 * The cloud-control modules whose last config the app keeps and hands out again at start.
 */
public class CacheTag {
    public static String[] getCcmModuleIds() {
        return new String[]{"push", "components", "switches", "business_circle"};
    }
}
