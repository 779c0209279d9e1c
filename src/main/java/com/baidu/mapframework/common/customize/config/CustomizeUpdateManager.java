/*
 * Keeps one shared manager that opens the pre-install preferences and runs customization setup in
 * init. On each refreshUpdateFlag call it decides whether this run should check for customization
 * updates, using a run counter stored in those preferences. getShouldUpdate exposes that decision.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.customize.core.CustomizeInitializer;
import com.baidu.platform.comapi.map.config.Preferences;

/**
 * 个性化定制的管理器
 */
public class CustomizeUpdateManager {
    public static final String PRE_INSTALL_PREF_NAME = "map_pre_install";// 预装管理的pre文件名
    public static final String RUN_TIMES_KEY = "run_times";// 地图cp包运行次数的key
    public static final String IS_ASK_KEY = "isask";// 是否弹窗过的存储key
    public static final String ASK_KEY = "ask";
    public static final String UPDATE_SIZE_KEY = "update_size";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    Preferences preferences = null;
    /**
     * Starts true, so getShouldUpdate allows an update until refreshUpdateFlag has run.
     */
    private boolean shouldUpdate = true;
    private CustomizeUpdateManager() {
    }

    public static CustomizeUpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Must run before refreshUpdateFlag, because preferences is only built here and is read
     * whenever the interval is above 1.
     */
    public void init(Context context) {
        preferences = Preferences.build(context, PRE_INSTALL_PREF_NAME);
        // 初始化定制
        CustomizeInitializer.init(context);
    }

    public void refreshUpdateFlag(Context context) {
        boolean isOn = CustomizeChecker.isUpdateEnabled(context);
        if (!isOn) {
            // 关闭开关不运行地图cp检查更新
            shouldUpdate = false;
            return;
        }
        int uplpadeNum = CustomizeChecker.getUpdateInterval();
        // A zero or negative interval is treated as 1, which means every run updates.
        if (uplpadeNum <= 0) {
            uplpadeNum = 1;
        }
        if (uplpadeNum == 1) {
            // 每次都运行下
            shouldUpdate = true;
            return;
        }
        // Example with interval 3: the stored count goes 0→1 and 1→2 with no update. On the next
        // run 2→3 matches, so that run updates and 0 is stored: one update in every three runs.
        int runTimes = preferences.getInt(RUN_TIMES_KEY, 0);// 序列号从0开始
        runTimes++;
        if (runTimes == uplpadeNum) {
            shouldUpdate = true;// 本次地图cp更新
        } else {
            shouldUpdate = false;
        }
        // This also resets a count left above a lowered interval. Stored 5 with interval 3 gives
        // 6, so there is no update and 0 is stored.
        if (runTimes >= uplpadeNum) {// 最大数也写为0
            runTimes = 0;
        }
        preferences.putInt(RUN_TIMES_KEY, runTimes);
    }

    public boolean getShouldUpdate() {
        return shouldUpdate;
    }

    static class SingletonHolder {
        static final CustomizeUpdateManager INSTANCE = new CustomizeUpdateManager();
    }
}
