package com.baidu.mapframework.common.config;

import com.baidu.mapframework.common.switches.config.SwitchConfigManager;

/**
 * A feature switch from the server's "switches" config; off unless the server turns it on.
 */
public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public boolean isOpen(String key) {
        return SwitchConfigManager.getInstance().isSwitchOn(key);
    }
}
