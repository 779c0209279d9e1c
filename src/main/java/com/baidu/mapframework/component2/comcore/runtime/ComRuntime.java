/*
 * Holds one component's loaded state and moves it through VOID, then PREPARED, then RUNNING.
 * prepare checks the unpacked apk against its MD5 and re-extracts it from the zip when needed,
 * first restoring the zip from assets if the zip is also bad. It then builds a class loader and an
 * asset manager over the apk, trying up to three times. run uses those two to create a sandbox
 * activity on the main thread and to instantiate the component's entity class, giving it a token
 * parsed from the ComInfo string. Each step does nothing unless the status is the one just before
 * it.
 */
package com.baidu.mapframework.component2.comcore.runtime;

import android.content.res.AssetManager;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.ComHelperException;
import com.baidu.mapframework.component2.comcore.runtime.exception.CreateFailedException;
import com.baidu.mapframework.component2.comcore.runtime.exception.LoadFailedException;
import com.baidu.mapframework.component2.comcore.runtime.exception.ZipBrokenException;
import com.baidu.mapframework.component2.comcore.runtime.loader.ComFactory;
import com.baidu.mapframework.component2.comcore.runtime.loader.DexLoader;
import com.baidu.mapframework.component2.comcore.runtime.loader.SandboxLoader;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.request.ComTokenHolder;
import com.baidu.mapframework.component2.request.model.ComToken;
import com.baidu.mapframework.component2.support.AssetProxyFiles;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.support.FileUtils;
import com.baidu.mapframework.component2.support.Md5Util;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.IOException;

public class ComRuntime {

    private static final String TAG = ComRuntime.class.getName();
    /**
     * Number of attempts prepare makes. IO failures and load failures are counted separately for
     * the final error message.
     */
    private static final int MAX_TRY_TIMES = 3;

    public enum RuntimeStatus {
        VOID,
        PREPARED,
        RUNNING
    }

    public final ComInfo comInfo;
    public RuntimeStatus status = RuntimeStatus.VOID;

    private ClassLoader classLoader;
    private AssetManager assetManager;
    public SandboxActivity sandbox;
    public ComTokenHolder entity;

    public ComRuntime(ComInfo comInfo) {
        this.comInfo = comInfo;
    }

    public void prepare() throws ComHelperException {
        Logger.debug(TAG, "prepare " + comInfo);
        // An already PREPARED or RUNNING runtime returns here without re-checking its files.
        if (status != RuntimeStatus.VOID) return;

        int ioTimes = 0;
        int loadTimes = 0;
        boolean prepared = false;

        // Only IOException and LoadFailedException cause another attempt. ZipBrokenException and
        // other ComHelperException subtypes leave the loop on the first attempt.
        for (int i = 0; i < MAX_TRY_TIMES && !prepared; i++) {
            try {
                // Runs first, so the apk path passed to the loaders below exists and has matched
                // its MD5.
                ensureUnzipped();

                DexLoader dexLoader = new DexLoader();
                classLoader = dexLoader.loadDex(
                        comInfo.getApkPath(),
                        ComPaths.buildDexOptPath(comInfo),
                        ComPaths.buildLibPath(comInfo));

                assetManager = ComFactory.createAssetManager(comInfo.getApkPath());

                prepared = true;
                // Status becomes PREPARED only after both the class loader and the asset manager
                // exist.
                status = RuntimeStatus.PREPARED;

                ExpReporter.ComLaunchReporter.reportComLaunchSuccess(comInfo.id, comInfo.version);
            } catch (IOException e) {
                ioTimes++;
            } catch (LoadFailedException e) {
                loadTimes++;
            }
        }

        // For example, two IO failures and one load failure give "3 times io 2 load 1".
        if (!prepared) throw new CreateFailedException("could not create com, "
                + MAX_TRY_TIMES + " times io " + ioTimes + " load " + loadTimes);
    }

    public void run() throws ComHelperException {
        Logger.debug(TAG, "run " + comInfo);
        // Called on VOID, run returns silently and the status stays VOID. It never calls prepare
        // itself.
        if (status != RuntimeStatus.PREPARED) return;

        SandboxLoader sandboxLoader = new SandboxLoader();
        // Blocks until the main thread has built the sandbox. The result may be null if creation
        // failed, and the status still goes on to RUNNING.
        sandbox = sandboxLoader.createSandboxActivity(
                classLoader, assetManager, comInfo.packageName);

        // If this throws, sandbox is already set but the status stays PREPARED. A later run then
        // builds both the sandbox and the entity again.
        entity = ComFactory.createComEntity(classLoader, comInfo.entityClass);
        entity.setComToken(ComToken.parse(comInfo.toString()));

        status = RuntimeStatus.RUNNING;
    }

    // Re-extracts the apk when its checksum no longer matches, restoring the zip first if needed.
    private void ensureUnzipped() throws IOException, ZipBrokenException {
        if (!Md5Util.isFileMatchMd5(comInfo.getApkPath(), comInfo.apkMD5)) {
            File unzipFile = new File(comInfo.unzipPath);
            ComFileUtils.delete(unzipFile);

            // When the zip fails its MD5 too, it is deleted and a proxy file is created from the
            // asset path for this id and version. The zip is not re-checked before it is unzipped.
            if (!Md5Util.isFileMatchMd5(comInfo.zipPath, comInfo.zipMD5)) {
                File zipFile = new File(comInfo.zipPath);
                ComFileUtils.delete(zipFile);

                try {
                    AssetProxyFiles.createProxyFile(ComProviderHelper.buildAssetComPath(
                            comInfo.id, comInfo.version));
                } catch (IOException e) {
                    // Turning the IOException into ZipBrokenException keeps prepare from retrying
                    // and lets RuntimeEngine ask for a reset.
                    throw new ZipBrokenException("the zip is broken", e);
                }
            }

            FileUtils.unzip(new File(comInfo.zipPath), comInfo.unzipPath);
        }
    }

}
