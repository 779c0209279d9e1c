package com.baidu.platform.comapi.social;

/**
 * Stand-in for the native social (share and friends) engine. The app only releases it on exit; the stand-in holds nothing to release.
 */
public class SocialManager {

    public static void destroy() {
    }
}
