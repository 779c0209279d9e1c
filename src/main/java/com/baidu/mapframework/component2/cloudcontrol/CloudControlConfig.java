package com.baidu.mapframework.component2.cloudcontrol;

import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.mapframework.component.comcore.config.ComponentConfigChecker;
import com.baidu.platform.comapi.config.ConfigChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud control of components: the "components" config that the server sends through
 * ConfigCenter ({"config":[{"category","enable","subcategory":[{"updateKey":comId,"enable",...}]}]}).
 * It is saved as it arrives; a component is switched on unless that config turns it off.
 */
public class CloudControlConfig implements ConfigChangeListener {

    static final String KEY_COMPONENTS = "components";

    public CloudControlConfig() {
        ConfigCenter.getInstance().registerListener(KEY_COMPONENTS, this);
    }

    @Override
    public void onConfigChanged(String key, JSONObject config) {
        if (KEY_COMPONENTS.equals(key) && config != null) {
            ConfigCenter.getInstance().saveConfig(key, config);
        }
    }

    public boolean isSwitchOn(String comId) {
        return ComponentConfigChecker.isComponentEnabled(getConfig(), comId);
    }

    /**
     * The subcategory list (JSON text) that holds the component, or null.
     */
    public String getContent(String comId) {
        return ComponentConfigChecker.findSubcategories(getConfig(), comId);
    }

    private JSONObject getConfig() {
        try {
            return ConfigCenter.getInstance().getConfig(KEY_COMPONENTS);
        } catch (JSONException e) {
            return null;
        }
    }
}
