package com.baidu.platform.comapi.config;

import org.json.JSONObject;

/**
 * 云端配置项变化的回调。
 */
public interface ConfigChangeListener {
    void onConfigChanged(String key, JSONObject value);
}
