/*
 * Creates, through reflection, the two pieces a component runtime takes from its apk: an
 * AssetManager pointed at the apk, and an instance of its entity class. Both methods log any
 * failure and rethrow it as ZipBrokenException, which ComRuntime.prepare does not retry.
 */
package com.baidu.mapframework.component2.comcore.runtime.loader;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component2.comcore.runtime.exception.ZipBrokenException;
import com.baidu.mapframework.component2.request.ComTokenHolder;

import java.lang.reflect.Method;

public class ComFactory {

    public static AssetManager createAssetManager(String apkPath) throws ZipBrokenException {
        if (TextUtils.isEmpty(apkPath)) {
            // The empty check comes before reflection, so this case is thrown directly and is not
            // logged.
            throw new ZipBrokenException("createAssetManager apkPath empty");
        }
        AssetManager assetManager;
        try {
            // addAssetPath is hidden, so it is reached through reflection
            assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getDeclaredMethod(
                    "addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assetManager, apkPath);
            // addAssetPath returns 0 when the path could not be added. The exception thrown here
            // is caught just below and wrapped in a second ZipBrokenException.
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                throw new ZipBrokenException("createAssetManager addAssetPath fail for " + apkPath);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw new ZipBrokenException("createAssetManager fail for " + apkPath, e);
        }
        return assetManager;
    }

    public static ComTokenHolder createComEntity(
            ClassLoader classLoader, String entity) throws ZipBrokenException {
        // A component with no entity class name fails here, before the class loader is used.
        if (TextUtils.isEmpty(entity)) {
            throw new ZipBrokenException("createComEntity entity is empty");
        }
        ComTokenHolder holder;
        try {
            // The class must be visible to this loader, implement ComTokenHolder and have an
            // accessible no-argument constructor. A failure of any of these is caught below.
            holder = (ComTokenHolder) classLoader.loadClass(entity).newInstance();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw new ZipBrokenException("createComEntity fail for " + entity, e);
        }
        return holder;
    }

}
