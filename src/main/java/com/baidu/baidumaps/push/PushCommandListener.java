/*
 * Keeps the server-side push switch: config changes under the push key are saved to ConfigCenter,
 * and isPushEnabled reads them back as the global gate for incoming messages.
 */
package com.baidu.baidumaps.push;

import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.platform.comapi.config.ConfigChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCommandListener implements ConfigChangeListener {
    @Override
    public void onConfigChanged(String key, JSONObject jsonObject) {
        if ("push".equals(key) && null != jsonObject) {
            ConfigCenter.getInstance().saveConfig(key, jsonObject);
        }
    }

    public static boolean isPushEnabled() {
        boolean enabeld = false;

        try {
            JSONObject jo = ConfigCenter.getInstance().getConfig("push");
            // Missing config means off. A missing enable field reads as an empty string and so
            // counts as on; only the string 0 disables.
            enabeld = null != jo && !"0".equals(jo.optString("enable"));
        } catch (JSONException e) {
        }

        return enabeld;
    }
}
