/*
 * Combines the config fields, the file paths and the runtime state of one component.
 * createFromJsonConfig and createFromJsonConfigPath fill the fields from JSON text or a file, and
 * serializeToJsonString writes the same thirteen keys back. isValid decides whether a parsed
 * config is usable. Status and launch start time are not part of the JSON; dexTimeout compares
 * them with a two-second limit.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.manager.ComStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Model of one component package of the first component platform: what its config.txt says
 * (id, version, category, package, entry class) and where its files lie. It is stored as the JSON
 * that serializeToJsonString writes and createFromJsonConfig reads.
 */
public class ComModel {

    /** Same as SandboxProvider.SANDBOX_TIMEOUT_MS. */
    private static final long DEX_TIMEOUT_MS = 2 * 1000;

    /**
     * The JSON keys match the field names except in two places: comCategory is stored as
     * "category" and comEntityClassName as "entryClass".
     */
    public String id;
    public String version;
    public String comCategory;
    public String packageName;
    public String comEntityClassName;
    public String md5;
    public String secureKey;
    public String zippedFilePath;
    public String executeFilePath;
    public String apkFilePath;
    public String webTemplatePath;
    public String nativeLibPath;
    public boolean builtIn;
    /**
     * debugMode, launchingStartTime and comStatus are never serialized, so a model rebuilt from
     * stored JSON starts with their defaults.
     */
    public boolean debugMode;
    public long launchingStartTime;
    public ComStatus comStatus = ComStatus.UNKNOWN;

    /**
     * Runtime state kept outside the JSON; it is lost whenever a model is rebuilt from stored
     * text.
     */
    private boolean onUse;
    private boolean updating;
    private boolean preloadRunning;
    private ClassLoader classLoader;
    private AssetManager assetManager;

    /**
     * Fills the model from config JSON text; bad JSON leaves it as it was, and isValid tells.
     */
    public void createFromJsonConfig(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // Each key falls back to the field's current value, so a missing key keeps what the
            // model already had; for example, {"id":"a"} changes only id.
            id = o.optString("id", id);
            version = o.optString("version", version);
            comCategory = o.optString("category", comCategory);
            packageName = o.optString("packageName", packageName);
            comEntityClassName = o.optString("entryClass", comEntityClassName);
            webTemplatePath = o.optString("webTemplatePath", webTemplatePath);
            md5 = o.optString("md5", md5);
            secureKey = o.optString("secureKey", secureKey);
            zippedFilePath = o.optString("zippedFilePath", zippedFilePath);
            executeFilePath = o.optString("executeFilePath", executeFilePath);
            apkFilePath = o.optString("apkFilePath", apkFilePath);
            nativeLibPath = o.optString("nativeLibPath", nativeLibPath);
            builtIn = o.optBoolean("builtIn", builtIn);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on bad text no field has changed;
            // the only effect is that the status is reset to UNKNOWN.
            comStatus = ComStatus.UNKNOWN;
        }
    }

    public void createFromJsonConfigPath(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            // The buffer is sized from the file length, and the loop reads until the buffer is
            // full or the stream ends, so a short read decodes only the bytes actually read. An
            // empty file gives empty text, which fails parsing and sets UNKNOWN.
            byte[] bytes = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            createFromJsonConfig(new String(bytes, 0, off, "UTF-8"));
        } catch (IOException e) {
            // A missing or unreadable file also leaves the fields unchanged, with status UNKNOWN.
            comStatus = ComStatus.UNKNOWN;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public String serializeToJsonString() {
        JSONObject o = new JSONObject();
        try {
            // org.json drops a key whose value is null, so unset fields are left out; when the
            // text is read back, those fields keep the reading model's current values.
            o.put("id", id);
            o.put("version", version);
            o.put("category", comCategory);
            o.put("packageName", packageName);
            o.put("entryClass", comEntityClassName);
            o.put("webTemplatePath", webTemplatePath);
            o.put("md5", md5);
            o.put("secureKey", secureKey);
            o.put("zippedFilePath", zippedFilePath);
            o.put("executeFilePath", executeFilePath);
            o.put("apkFilePath", apkFilePath);
            o.put("nativeLibPath", nativeLibPath);
            o.put("builtIn", builtIn);
        } catch (JSONException e) {
            return null;
        }
        return o.toString();
    }

    public boolean isValid() {
        // All three must be non-empty; a config with an id and a version but no entryClass is not
        // valid.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(comEntityClassName);
    }

    /**
     * True when a class loader creation started for a launch and has not finished in time.
     */
    public boolean dexTimeout() {
        // Example: a launch stamped at t and checked at t + 2500 ms is past the 2000 ms limit. A
        // start time of 0 means the launch was never stamped, and it never times out.
        return comStatus == ComStatus.LAUNCHING && launchingStartTime > 0
                && System.currentTimeMillis() - launchingStartTime > DEX_TIMEOUT_MS;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComCategory() {
        return comCategory;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getComEntityClassName() {
        return comEntityClassName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getZippedFilePath() {
        return zippedFilePath;
    }

    /**
     * Returns the field stored under the JSON key "executeFilePath".
     */
    public String getExecuteDirectory() {
        return executeFilePath;
    }

    public String getComApkFilePath() {
        return apkFilePath;
    }

    public ComStatus getComStatus() {
        return comStatus;
    }

    public void setComStatus(ComStatus comStatus) {
        this.comStatus = comStatus;
    }

    public void setOnUse(boolean onUse) {
        this.onUse = onUse;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isPreloadRunning() {
        return preloadRunning;
    }

    public void setPreloadRunning(boolean preloadRunning) {
        this.preloadRunning = preloadRunning;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public String toString() {
        // For example, id "nav" with version "1.2" gives "nav_1.2".
        return id + "_" + version;
    }
}
