package com.baidu.mapframework.common.switches.config;

import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.platform.comapi.config.ConfigChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's on/off switches of app features: the "switches" config that arrives through
 * ConfigCenter, e.g. {"violate":1,"NoHighWay":0}. A switch the config does not name keeps the
 * caller's default; 1 or true is on.
 */
public class SwitchConfigManager implements ConfigChangeListener {

    static final String KEY_SWITCHES = "switches";

    private static final SwitchConfigManager INSTANCE = new SwitchConfigManager();

    public static SwitchConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts keeping the switches the server sends from now on.
     */
    public void init() {
        ConfigCenter.getInstance().registerListener(KEY_SWITCHES, this);
    }

    @Override
    public void onConfigChanged(String key, JSONObject config) {
        if (KEY_SWITCHES.equals(key) && config != null) {
            ConfigCenter.getInstance().saveConfig(key, config);
        }
    }

    public boolean isSwitchOn(String key, boolean defaultValue) {
        JSONObject config;
        try {
            config = ConfigCenter.getInstance().getConfig(KEY_SWITCHES);
        } catch (JSONException e) {
            config = null;
        }
        if (config == null || !config.has(key)) {
            return defaultValue;
        }
        Object value = config.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return "1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    public boolean isSwitchOn(String key) {
        return isSwitchOn(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return isSwitchOn(key, defaultValue);
    }

    public boolean getSwitch(String key, boolean defaultValue) {
        return isSwitchOn(key, defaultValue);
    }
}
