/*
 * Reports whether Bluetooth is on through a shared singleton; BluetoothHelper uses the
 * package-level adapter lookup too, so both find the adapter the same way.
 */
package com.baidu.mapframework.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Whether the device's Bluetooth is on, for Bluetooth indoor positioning.
 */
public class BluetoothChecker {

    private static final BluetoothChecker INSTANCE = new BluetoothChecker();

    public static BluetoothChecker getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        BluetoothAdapter adapter = adapter(context);
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the context is null or has no Bluetooth service;
        // that gives null on a device without Bluetooth.
        return manager == null ? BluetoothAdapter.getDefaultAdapter() : manager.getAdapter();
    }
}
