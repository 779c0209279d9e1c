package com.baidu.platform.comapi.cloud;

/**
 * Stand-in for the native cloud-data (personal cloud layer) engine. The app only releases it on exit; the stand-in holds nothing to release.
 */
public class CloudEngine {

    public static void destroy() {
    }
}
