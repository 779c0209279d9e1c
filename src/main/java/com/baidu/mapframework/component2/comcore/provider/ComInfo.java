/*
 * Describes one installed component, built either by reading the config.txt and com.apk entries
 * out of a component zip or by restoring a record that toJson produced earlier. Every field is
 * final, so the JSON string is built once and then reused. The JSON keys written by toJson are the
 * same ones read by the JSON constructor, so a record stored in the database rebuilds an equal
 * description. Equality is by zip path, which lets list removal elsewhere match an instance
 * restored from JSON against the one held in memory.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.text.TextUtils;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component2.ComConfig;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.support.FileUtils;
import com.baidu.mapframework.component2.support.Md5Util;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ComInfo {

    private static final String TAG = ComInfo.class.getName();

    public final String id;
    public final String version;
    public final String packageName;
    public final String entityClass;
    public final String minPsv;
    public final int minAndroidVersion;
    public final long createTime;
    public final String zipPath;
    public final String unzipPath;
    public final String apkMD5;
    public final String zipMD5;
    /**
     * Filled on the first toJson call. It stays valid because every field it is built from is
     * final.
     */
    private String cachedJson;

    /**
     * Reads both zip entries and hashes the com.apk bytes and the whole zip file before any path
     * is derived. Any failure becomes a ComCreateException, and no partial instance escapes.
     */
    ComInfo(File comFile) throws ComCreateException {
        Logger.debug(TAG, "Create ComInfo by file");
        boolean isDebug;
        try {
            // Debug handling needs both the global debug flag and a path containing "debug". When
            // it applies, the config id is replaced by the fixed debug id and a fixed debug unzip
            // directory is used.
            isDebug = ComConfig.DebugConfig.IS_DEBUG_MODE && comFile.getPath().contains("debug");

            byte[] configBytes = FileUtils.readZipEntry(comFile, "config.txt");
            byte[] comBytes = FileUtils.readZipEntry(comFile, "com.apk");

            String jsonContent = ComProviderHelper.readJsonConfig(configBytes);
            JSONObject configJson = new JSONObject(jsonContent);

            this.id = isDebug ? ComConfig.DebugConfig.DEBUG_COM_ID : configJson.getString("id");
            this.version = configJson.getString("version");
            this.packageName = configJson.getString("packageName");
            this.entityClass = configJson.getString("entryClass");
            // optString yields "" and optInt yields 0 when the key is missing, so both limits are
            // optional. An empty minPsv skips the platform check, and 0 passes any SDK level.
            this.minPsv = configJson.optString("minPsv");
            this.minAndroidVersion = configJson.optInt("minAndroidVersion");
            this.apkMD5 = Md5Util.md5(comBytes);
            // The zip hash covers the whole file, while apkMD5 covers only the extracted com.apk
            // bytes.
            FileInputStream zipStream = new FileInputStream(comFile);
            try {
                this.zipMD5 = Md5Util.md5Stream(zipStream);
            } finally {
                ComFileUtils.closeQuietly(zipStream);
            }
        } catch (JSONException e) {
            throw new ComCreateException("the config json is bad", e);
        } catch (UnsupportedEncodingException e) {
            throw new ComCreateException("oh, the config encode is wrong", e);
        } catch (IOException e) {
            throw new ComCreateException("unzip config failed, the com is wrong", e);
        } catch (Exception e) {
            throw new ComCreateException("upzip config, unknow exception happen", e);
        }

        // createTime is taken after parsing so it can feed the non-debug unzip path. For example,
        // id "x", version "1.2" and time 500 give files/coms/x_1.2_500.
        this.createTime = System.currentTimeMillis();
        this.zipPath = comFile.getPath();
        this.unzipPath = isDebug ? ComProviderHelper.buildDebugUnzipPath(id) : ComProviderHelper.buildUnzipPath(id, version, createTime);
    }

    /**
     * Restores every field from a stored record. Every key except minPsv and minAndroidVersion is
     * required, and a missing one throws ComCreateException.
     */
    ComInfo(JSONObject comJson) throws ComCreateException {
        Logger.debug(TAG, "Create ComInfo by json");
        try {
            this.id = comJson.getString("id");
            this.version = comJson.getString("version");
            this.packageName = comJson.getString("packageName");
            this.entityClass = comJson.getString("entryClass");
            this.minPsv = comJson.optString("minPsv");
            this.minAndroidVersion = comJson.optInt("minAndroidVersion");
            this.createTime = comJson.getLong("createTime");
            this.zipPath = comJson.getString("zipPath");
            this.unzipPath = comJson.getString("unzipPath");
            this.apkMD5 = comJson.getString("apkMD5");
            this.zipMD5 = comJson.getString("zipMD5");
        } catch (JSONException e) {
            throw new ComCreateException("ComponentInfo create : json parsed failed", e);
        }
    }

    /**
     * The keys here must stay in step with the JSON constructor, including the field entityClass
     * being written as "entryClass". If an exception is caught partway, the partial object is
     * still cached and returned.
     */
    public String toJson() {
        Logger.debug(TAG, "ComInfo toJson");
        if (!TextUtils.isEmpty(cachedJson)) {
            Logger.debug(TAG, "ComInfo toJson cached");
            return cachedJson;
        }
        JSONObject root = new JSONObject();
        try {
            root.put("id", id);
            root.put("version", version);
            root.put("entryClass", entityClass);
            root.put("packageName", packageName);
            root.put("minPsv", minPsv);
            root.put("minAndroidVersion", minAndroidVersion);
            root.put("createTime", createTime);
            root.put("zipPath", zipPath);
            root.put("unzipPath", unzipPath);
            root.put("apkMD5", apkMD5);
            root.put("zipMD5", zipMD5);
        } catch (JSONException e) {
            ExpReporter.reportExpPoint("ComponentInfo toJson", "json format Failed");
        } catch (Exception e) {
            Logger.error(TAG, "ComponentInfo toJson: ", e);
            ErrorLogger.logException(e);
        }

        cachedJson = root.toString();
        return cachedJson;
    }

    @Override
    public String toString() {
        // hashCode is not overridden in this class, so the suffix is Object's identity hash and
        // tells apart two instances with the same id and version.
        return id + "_" + version + "_" + hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same zipPath are equal even if they are different objects.
        // Otherwise it falls back to identity.
        if (o instanceof ComInfo
                && TextUtils.equals(zipPath, ((ComInfo) o).zipPath)) {
            return true;
        }
        return super.equals(o);
    }

    // 允许 com 提供 web 资源
    public String getWebTemplatePath() {
        return "web";
    }

    public String getLibPath() {
        return "lib";
    }

    public String getApkPath() {
        // Resolves the APK inside the unpacked directory, for example unzipPath/com.apk.
        return new File(unzipPath, "com.apk").getAbsolutePath();
    }
}
