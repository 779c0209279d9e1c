package com.baidu.mapframework.common.switches;

import com.baidu.mapframework.common.switches.config.SwitchConfigManager;

/**
 * Features the server may turn off; each is on unless its switch says otherwise.
 */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String feature) {
        return SwitchConfigManager.getInstance().isSwitchOn(feature, true);
    }
}
