package com.baidu.mapframework.common.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.baidu.platform.comapi.AppContext;

/**
 * Turns the device's Bluetooth on when the user agrees (parking and indoor positioning).
 */
public class BluetoothHelper {

    private static final BluetoothHelper INSTANCE = new BluetoothHelper();

    public static BluetoothHelper getInstance() {
        return INSTANCE;
    }

    /** False when the device has no Bluetooth or the app may not switch it. */
    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothChecker.adapter(AppContext.getContext());
        try {
            return adapter != null && (adapter.isEnabled() || adapter.enable());
        } catch (SecurityException e) {
            return false;
        }
    }
}
