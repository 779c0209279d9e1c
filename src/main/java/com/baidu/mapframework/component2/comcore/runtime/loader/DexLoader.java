/*
 * Builds a DexClassLoader for a component apk on a shared worker pool, waiting at most five
 * seconds for it. The worker first empties and recreates the dex output folder. It then creates
 * the loader with the app's class loader as parent and the given native library path. Any failure,
 * timeout or interruption reaches the caller as a bare LoadFailedException, which
 * ComRuntime.prepare counts and retries.
 */
package com.baidu.mapframework.component2.comcore.runtime.loader;

import com.baidu.mapframework.component2.comcore.runtime.exception.CreateFailedException;
import com.baidu.mapframework.component2.comcore.runtime.exception.LoadFailedException;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class DexLoader {

    private static final String TAG = DexLoader.class.getName();
    /**
     * 5 * 1000 gives 5000 ms.
     */
    private static final long TIMEOUT_MS = 5 * 1000L;
    /**
     * A cached pool makes threads on demand and reuses idle ones. A load that times out is not
     * cancelled, so it can keep running on its thread after the caller has moved on.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(
            new NamedThreadFactory("dex_loader_worker"));

    public DexClassLoader loadDex(
            String apkPath, String dexOptPath, String libPath) throws LoadFailedException {
        Logger.debug(TAG, "load " + apkPath + " " + dexOptPath + " " + libPath);

        FutureTask<DexClassLoader> futureTask = new FutureTask<>(
                new DexLoadTask(apkPath, dexOptPath, libPath));

        try {
            executor.execute(futureTask);
            return futureTask.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // The cause is dropped. Timeout, interruption and errors inside the worker, including
            // CreateFailedException, all look the same to the caller.
            throw new LoadFailedException();
        }
    }

    class DexLoadTask implements Callable {

        private final String apkPath;
        private final String dexOptPath;
        private final String libPath;

        public DexLoadTask(String apkPath, String dexOptPath, String libPath) {
            this.apkPath = apkPath;
            this.dexOptPath = dexOptPath;
            this.libPath = libPath;
        }

        @Override
        public Object call() throws Exception {
            return createClassLoader();
        }

        public DexClassLoader createClassLoader() throws Exception {
            // start from an empty dex output directory
            File dex = new File(dexOptPath);
            if (dex.exists()) {
                ComFileUtils.delete(dex);
            }

            // Existence is checked again after the delete rather than assumed gone. If the folder
            // is still there, it is used as it is and mkdirs is skipped.
            boolean makePath = dex.exists();
            if (!makePath) {
                makePath = dex.mkdirs();
            }

            if (!makePath) {
                // Thrown inside the worker, this reaches loadDex wrapped by the future and becomes
                // LoadFailedException.
                throw new CreateFailedException("make Path Fail");
            }

            // libPath is null when the component declares no native libraries.
            return new DexClassLoader(apkPath, dexOptPath, libPath,
                    AppContext.getContext().getClassLoader());
        }

    }

}
