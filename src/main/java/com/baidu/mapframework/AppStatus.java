package com.baidu.mapframework;

/**
 * Where the application stands: not yet shown, in the foreground or in the background.
 */
public enum AppStatus {
    NONE, FORGROUND, BACKGROUND
}
