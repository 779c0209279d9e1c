package com.baidu.mapframework.common.cloudcontrol;

import com.baidu.mapframework.common.config.ConfigCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud-control data kept from earlier runs: at start it hands each module's last saved config to
 * the module's listeners again, as if it had just arrived from the server.
 */
public class CcmCacheManager {

    private static final CcmCacheManager INSTANCE = new CcmCacheManager();

    private boolean initialized;

    public static CcmCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
    }

    /**
     * Does nothing before init.
     */
    public synchronized void loadCloudDatas(String... moduleIds) {
        if (!initialized || moduleIds == null) {
            return;
        }
        for (String id : moduleIds) {
            JSONObject cached;
            try {
                cached = ConfigCenter.getInstance().getConfig(id);
            } catch (JSONException e) {
                cached = null;
            }
            if (cached != null) {
                ConfigCenter.getInstance().onConfigArrived(id, cached);
            }
        }
    }
}
