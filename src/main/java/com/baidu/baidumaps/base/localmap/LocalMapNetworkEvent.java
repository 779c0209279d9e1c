package com.baidu.baidumaps.base.localmap;

/**
 * The network is up: on Wi-Fi or not, which decides how offline maps may be offered.
 */
public class LocalMapNetworkEvent {
    private final boolean wifi;

    public LocalMapNetworkEvent(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWifi() {
        return wifi;
    }
}
