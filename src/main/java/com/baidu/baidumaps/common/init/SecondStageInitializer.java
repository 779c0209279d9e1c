package com.baidu.baidumaps.common.init;

import com.baidu.platform.comapi.sync.SyncEngine;

/**
 * Second step after the engine starts: the engine that syncs favourites with the account.
 */
public class SecondStageInitializer {
    public static void init() {
        SyncEngine.getInstance();
    }
}
