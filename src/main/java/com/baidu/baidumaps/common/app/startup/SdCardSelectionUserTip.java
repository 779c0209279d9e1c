package com.baidu.baidumaps.common.app.startup;

import android.content.Context;

import com.baidu.mapframework.common.util.StorageSettings;

/**
 * Tells once that no SD card is mounted, so the map data is kept in the phone's own storage.
 */
public class SdCardSelectionUserTip extends DialogTip {
    private static final String KEY = "sdcard_selection";

    public SdCardSelectionUserTip(Context context) {
        super(context);
    }

    @Override
    boolean shouldWait() {
        return !StorageSettings.getInstance().isExternalStorageEnabled() && !shown(KEY);
    }

    @Override
    void display() {
        markShown(KEY);
        showDialog("存储位置", "未检测到SD卡，地图数据将保存在手机存储中。", null, null, "知道了");
    }
}
