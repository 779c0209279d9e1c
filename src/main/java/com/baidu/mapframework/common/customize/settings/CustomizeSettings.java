/*
 * Every getter calls load first, so the asset is read on first use even if nothing loaded it
 * earlier; settings is null only until then. Loading runs under the class lock, so concurrent
 * first calls read the file once.
 */
package com.baidu.mapframework.common.customize.settings;

import android.content.Context;

import com.baidu.platform.comapi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The channel's customization: the gates and values of assets/customize.json, loaded once. A
 * channel build ships its own file; a key it leaves out reads as off (false, 0 or "").
 */
public class CustomizeSettings {

    private static final String TAG = CustomizeSettings.class.getSimpleName();
    static final String ASSET_NAME = "customize.json";

    private static JSONObject settings;

    public static synchronized void load(Context context) {
        // Once settings is set, even to the empty fallback, the file is never read again, so a bad
        // asset is not retried within the same process.
        if (settings != null) {
            return;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            settings = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Logger.logException(TAG, "customize settings unreadable, all gates off", e);
            // Uses an empty object rather than null, so the getters never dereference null after a
            // failed load.
            settings = new JSONObject();
        } finally {
            if (in != null) {
                try {
                    // A failed close is ignored, because the contents were already read or the
                    // load had already failed.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean getBoolean(Context context, String key) {
        load(context);
        return settings.optBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        load(context);
        return settings.optInt(key, 0);
    }

    public static String getString(Context context, String key) {
        load(context);
        return settings.optString(key, "");
    }

    public static boolean isVoiceEnabled(Context context) {
        return getBoolean(context, "voice");
    }
}
