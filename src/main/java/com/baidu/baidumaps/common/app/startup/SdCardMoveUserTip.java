package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;

/**
 * Tells when the map data folder is not where it was at the last start (the card was changed or
 * removed): the maps downloaded there are not found.
 */
public class SdCardMoveUserTip extends DialogTip {
    private static final String KEY = "last_data_path";

    public SdCardMoveUserTip(Context context) {
        super(context);
    }

    @Override
    boolean shouldWait() {
        StorageInformation storage = StorageSettings.getInstance().getCurrentStorage();
        if (storage == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("user_tips", Context.MODE_PRIVATE);
        String last = prefs.getString(KEY, null);
        String now = storage.getDataPath();
        prefs.edit().putString(KEY, now).apply();
        return last != null && !last.equals(now);
    }

    @Override
    void display() {
        showDialog("存储位置已变更", "地图数据目录已变更，之前下载的离线数据需要重新下载。", null, null, "知道了");
    }
}
