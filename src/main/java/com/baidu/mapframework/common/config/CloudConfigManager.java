package com.baidu.mapframework.common.config;

import android.text.TextUtils;

import com.baidu.baidumaps.common.cache.CacheTag;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Fetches the cloud-control configs of the app's modules from the server (qt=ccm, the answer a
 * JSON object of module id to config) once the map is up, and hands each to ConfigCenter, whose
 * listeners keep what they use.
 */
public class CloudConfigManager {
    static final String SERVER = "http://client.map.example/";
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    private CloudConfigManager() {
    }

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = fetch(SERVER + "?qt=ccm&mods=" + TextUtils.join(",", CacheTag.getCcmModuleIds()));
                if (answer != null) {
                    dispatch(answer);
                }
            }
        }, "CloudConfig").start();
    }

    /** Hands each module's config in the answer to ConfigCenter; an unreadable answer is dropped. */
    static void dispatch(String answer) {
        try {
            JSONObject configs = new JSONObject(answer);
            for (Iterator<String> it = configs.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject config = configs.optJSONObject(key);
                if (config != null) {
                    ConfigCenter.getInstance().onConfigArrived(key, config);
                }
            }
        } catch (Exception e) {
            Logger.d("CloudConfig", "no configs: " + e.getMessage());
        }
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(SearchEngine.resolveHost(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
