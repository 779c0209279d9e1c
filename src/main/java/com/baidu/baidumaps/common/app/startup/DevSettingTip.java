package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Warns when the developer option "don't keep activities" is on: the map's pages are lost each
 * time the app leaves the screen.
 */
public class DevSettingTip extends DialogTip {

    public DevSettingTip(Context context) {
        super(context);
    }

    @Override
    boolean shouldWait() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
    }

    @Override
    void display() {
        showDialog("提示", "系统开发者选项中的“不保留活动”已打开，地图离开前台后页面会丢失，建议关闭。", "去设置",
                new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), "知道了");
    }
}
