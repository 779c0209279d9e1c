/*
 * A broadcast receiver for Wi-Fi scan results. On each broadcast, every scan result's BSSID, SSID
 * and signal level is passed to processing, and while scanning is set, the next scan is requested
 * straight away.
 */
package com.alrirex.internal.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alrirex._internal.ProcessingManager;

/** Hands each Wi-Fi scan to processing and, while scanning, asks for the next one. */
public final class WifiReceiver extends BroadcastReceiver {
    public final WifiManager wifiManager;
    private final ProcessingManager processing;
    public boolean scanning;

    public WifiReceiver(WifiManager wifiManager, ProcessingManager processing) {
        this.wifiManager = wifiManager;
        this.processing = processing;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (ScanResult r : wifiManager.getScanResults()) {
            // The level is a negative dBm value, so Math.abs turns −65 into 65.
            processing.addWifiScan(r.BSSID, r.SSID, Math.abs(r.level));
        }
        // Clearing scanning stops the chain of scans after the current broadcast.
        if (scanning) {
            wifiManager.startScan();
        }
    }
}
