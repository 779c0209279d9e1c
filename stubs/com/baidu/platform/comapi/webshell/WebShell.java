package com.baidu.platform.comapi.webshell;

/**
 * Stand-in for the native web-shell engine behind the in-app web pages. The app only releases it on exit; the stand-in holds nothing to release.
 */
public class WebShell {

    public static void destroy() {
    }
}
