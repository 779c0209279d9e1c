package com.baidu.baidumaps.common.init;

import com.baidu.platform.comapi.module.OnlineUpdater;

/**
 * Last step after the engine starts: the updater of the data modules (templates).
 */
public class ThirdStageInitializer {
    public static void init() {
        OnlineUpdater.getInstance();
    }
}
