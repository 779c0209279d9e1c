/*
 * Listens on ConfigCenter for the business_circle key and saves each config that arrives for it;
 * until init registers it, ConfigCenter holds the last unheard config for that key and hands it
 * over at registration.
 */
package com.baidu.mapframework.common.businesscircle;

import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.platform.comapi.config.ConfigChangeListener;

import org.json.JSONObject;

/**
 * Keeps the business-circle config that the server sends through ConfigCenter.
 */
public class BusinessCircleConfig implements ConfigChangeListener {

    static final String KEY = "business_circle";

    private static final BusinessCircleConfig INSTANCE = new BusinessCircleConfig();

    public static BusinessCircleConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        ConfigCenter.getInstance().registerListener(KEY, this);
    }

    @Override
    public void onConfigChanged(String key, JSONObject config) {
        // Other keys and null configs are dropped without saving.
        if (KEY.equals(key) && config != null) {
            ConfigCenter.getInstance().saveConfig(key, config);
        }
    }
}
