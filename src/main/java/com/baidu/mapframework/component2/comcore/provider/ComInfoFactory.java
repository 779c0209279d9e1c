/*
 * Builds ComInfo instances from a zip file, a stored JSON string or a built-in asset config, and
 * passes every one through the same check. The check rejects a component that lacks an id, entry
 * class or version, or that needs a newer platform or Android version than the running one. A
 * rejected component surfaces as ComUnsupportedException, and a parse failure surfaces as
 * ComCreateException.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.support.AssetProxyFiles;
import com.baidu.mapframework.component2.support.PlatformVersion;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ComInfoFactory {
    private static final String TAG = ComInfoFactory.class.getName();

    public static ComInfo createFromFile(File comZip) throws ComCreateException, ComUnsupportedException {
        ComInfo comInfo = new ComInfo(comZip);
        if (isValid(comInfo)) {
            return comInfo;
        } else {
            throw new ComUnsupportedException("ComUnsupported " + comInfo);
        }

    }

    /**
     * The JSON string is parsed here, so a malformed string is reported as ComCreateException,
     * like a missing key.
     */
    public static ComInfo createFromJson(String json) throws ComCreateException, ComUnsupportedException {
        ComInfo comInfo;
        try {
            comInfo = new ComInfo(new JSONObject(json));
        } catch (JSONException e) {
            throw new ComCreateException("json create error", e);
        }

        if (isValid(comInfo)) {
            return comInfo;
        } else {
            throw new ComUnsupportedException("ComUnsupported " + comInfo);
        }

    }

    /**
     * Completes a built-in config with the fields a zip-based ComInfo would derive, and mutates
     * the caller's object. zipPath points to coms/id_version.zip under the asset proxy directory,
     * and unzipPath uses the same createTime that is stored in the object.
     */
    public static ComInfo createFromJsonObject(JSONObject localConfig) throws ComCreateException, ComUnsupportedException {
        ComInfo comInfo;
        try {
            String id = localConfig.getString("id");
            String version = localConfig.getString("version");

            long createTime = System.currentTimeMillis();
            localConfig.put("createTime", createTime);
            localConfig.put("zipPath", AssetProxyFiles.getProxyDir() + File.separator + ComProviderHelper.buildAssetComPath(id, version));
            localConfig.put("unzipPath", ComProviderHelper.buildUnzipPath(id, version, createTime));

            comInfo = new ComInfo(localConfig);
        } catch (JSONException e) {
            throw new ComCreateException("json create error", e);
        }

        if (isValid(comInfo)) {
            return comInfo;
        } else {
            throw new ComUnsupportedException("ComUnsupported " + comInfo);
        }
    }

    /**
     * minPsv is compared only when both it and the current platform version are non-empty. A
     * positive result from compareVersions, which puts minPsv first, rejects the component. A
     * minAndroidVersion of 0, the default, never fails the SDK check.
     */
    private static boolean isValid(ComInfo comInfo) {
        if (TextUtils.isEmpty(comInfo.id)) return false;
        if (TextUtils.isEmpty(comInfo.entityClass)) return false;
        if (TextUtils.isEmpty(comInfo.version)) return false;

        String versionMin = comInfo.minPsv;
        String versionCurrent = ComAPIManager.getComAPIManager().getSystemAPI().getComPlatformVersion();

        if (!TextUtils.isEmpty(versionMin) && !TextUtils.isEmpty(versionCurrent)) {
            if (PlatformVersion.compareVersions(versionMin, versionCurrent) > 0) return false;
        }

        if (Build.VERSION.SDK_INT < comInfo.minAndroidVersion) {
            return false;
        }

        return true;
    }

}
