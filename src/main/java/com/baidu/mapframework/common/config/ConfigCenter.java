package com.baidu.mapframework.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.config.ConfigChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed JSON configs ("push", "components" ...), saved in preferences; listeners of a key hear each
 * new config that arrives for it.
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private final Map<String, List<ConfigChangeListener>> listeners = new HashMap<String, List<ConfigChangeListener>>();
    /** The last config of each key that arrived before any listener of it; the first one gets it. */
    private final Map<String, JSONObject> unheard = new HashMap<String, JSONObject>();

    private ConfigCenter() {
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("config_center", Context.MODE_PRIVATE);
    }

    /** The saved config of key, or null. */
    public JSONObject getConfig(String key) throws JSONException {
        String text = prefs().getString(key, null);
        return text == null ? null : new JSONObject(text);
    }

    public void saveConfig(String key, JSONObject config) {
        prefs().edit().putString(key, config.toString()).apply();
    }

    public synchronized boolean registerListener(String key, ConfigChangeListener listener) {
        List<ConfigChangeListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<ConfigChangeListener>();
            listeners.put(key, list);
        }
        if (list.contains(listener)) {
            return false;
        }
        JSONObject last = unheard.remove(key);
        if (last != null) {
            listener.onConfigChanged(key, last);
        }
        return list.add(listener);
    }

    public synchronized boolean unregisterListener(String key, ConfigChangeListener listener) {
        List<ConfigChangeListener> list = listeners.get(key);
        return list != null && list.remove(listener);
    }

    /**
     * Hands a config that arrived for key to its listeners, which decide whether to save it; with
     * none yet, the first to register gets it.
     */
    public void onConfigArrived(String key, JSONObject config) {
        List<ConfigChangeListener> copy;
        synchronized (this) {
            List<ConfigChangeListener> list = listeners.get(key);
            if (list == null) {
                unheard.put(key, config);
                return;
            }
            copy = new ArrayList<ConfigChangeListener>(list);
        }
        for (ConfigChangeListener listener : copy) {
            listener.onConfigChanged(key, config);
        }
    }
}
