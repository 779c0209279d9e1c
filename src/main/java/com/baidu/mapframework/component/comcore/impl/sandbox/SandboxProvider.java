/*
 * Loads component APKs into sandboxes and keeps the lookups that map components, pages and APK
 * files to them. It is a process-wide singleton, and setOriginActivity must run first: the
 * activity supplies the cache directory and class-loader parent, and the main-looper handler is
 * what createSandboxAsync posts to. initApk runs a task on a background pool that checks the APK's
 * secure key and builds a DexClassLoader and an AssetManager. That task then either reports a
 * finished preload or hands off to createSandboxAsync, which builds a SandboxActivity on the main
 * thread and registers it. The lookup methods read the maps that registerSandbox and bindPageToCom
 * fill.
 */
package com.baidu.mapframework.component.comcore.impl.sandbox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.install.ComPreloader;
import com.baidu.mapframework.component.comcore.impl.manager.ComDebugger;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentRepository;
import com.baidu.mapframework.component.comcore.impl.manager.SandboxResourceManager;
import com.baidu.mapframework.component.comcore.manager.ComResourceManager;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.SecureKeyUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class SandboxProvider {

    private static final boolean DEBUG_ENABLED = false;

    /**
     * Guards the check-then-put in registerSandbox, so two sandboxes for one APK path cannot both
     * be registered.
     */
    private static final Object sActivityLock = new Object();

    /**
     * Serializes the delete-and-recreate of a dex output directory across init tasks running at
     * the same time.
     */
    private static final Object sDexLock = new Object();
    /**
     * comId和沙箱的关系
     */
    protected Map<String, SandboxActivity> sandboxActivities = new HashMap<>();
    /**
     * 节点类型和comId的关系
     */
    protected Map<String, String> pageComIds = new HashMap<>();

    /**
     * 沙盒ComId与ResourceManager的关系
     */
    protected Map<String, ComResourceManager> resourceManagers = new HashMap<>();
    /**
     * apk和沙盒的关系
     */
    protected Map<String, SandboxActivity> apkActivities = new HashMap<>();

    public static final long SANDBOX_TIMEOUT_MS = 2 * 1000;

    /**
     * Created lazily by the first initApk call and shared by both overloads. It is a cached pool,
     * so each pending init gets its own thread instead of waiting in a queue.
     */
    private static Executor sandboxExecutor;

    /**
     * Held softly so the singleton does not keep the activity alive. getActivity returns null
     * before setOriginActivity runs or after the activity is collected, and createClassLoader then
     * fails.
     */
    private SoftReference<FragmentActivity> activityRef;

    /**
     * Main-looper handler, created only on the first setOriginActivity call; later calls replace
     * only the activity reference.
     */
    private Handler mainHandler;

    /**
     * singleton holder
     */
    final static class SingletonHolder {
        /**
         * Holder idiom: the instance is built when getInstance first touches this class, and the
         * JVM's class initialization makes that thread safe.
         */
        protected static SandboxProvider INSTANCE = new SandboxProvider();
    }

    /**
     * constructor
     */
    protected SandboxProvider() {
    }

    public void setOriginActivity(final FragmentActivity originActivity) {
        this.activityRef = new SoftReference<FragmentActivity>(originActivity);
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * singleton
     *
     * @return SandboxProvider
     */
    public static SandboxProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 异步获取沙盒实例
     *
     * @param comInfo  Component
     * @param listener SandboxCallback
     */
    public void initApk(final ComModel comInfo, final SandboxCallback listener) {
        // The overload chosen decides whether the task ends in a preload callback or goes on to
        // create a sandbox.
        if (sandboxExecutor == null) {
            sandboxExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("SandboxProvider-initapk"));
        }
        sandboxExecutor.execute(new InitApkTask(comInfo, listener));
    }

    /**
     * 异步获取沙盒实例
     *
     * @param comInfo  Component
     * @param listener PreloadCallback
     */
    public void initApk(final ComModel comInfo, final ComPreloader.PreloadCallback listener) {
        if (sandboxExecutor == null) {
            sandboxExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("SandboxProvider-initapk"));
        }
        sandboxExecutor.execute(new InitApkTask(comInfo, listener));
    }

    /**
     * The constructor fixes the mode: the PreloadCallback form sets preload and the
     * SandboxCallback form clears it. Both fail and run branch on that flag.
     */
    private class InitApkTask implements Runnable {
        private ComModel comModel;
        private String apkPath;
        private String packageName;
        private ComPreloader.PreloadCallback callback;
        private SandboxCallback sandboxListener;
        private boolean preload;

        public InitApkTask(final ComModel comModel, final ComPreloader.PreloadCallback callback) {
            this.comModel = comModel;
            // The APK path and package name are read once here, so later changes to the model do
            // not affect this run.
            this.apkPath = comModel.getComApkFilePath();
            this.packageName = comModel.getPackageName();
            this.callback = callback;
            this.preload = true;
        }

        public InitApkTask(final ComModel comModel, final SandboxCallback sandboxListener) {
            this.comModel = comModel;
            this.apkPath = comModel.getComApkFilePath();
            this.packageName = comModel.getPackageName();
            this.sandboxListener = sandboxListener;
            this.preload = false;
        }

        /**
         * Resets the status to UNKNOWN and routes the failure by mode. Preload mode also clears
         * the preload-running flag and skips a null callback; the sandbox listener is called
         * without a null check.
         */
        private void fail(String reason) {
            comModel.setComStatus(ComStatus.UNKNOWN);
            if (!preload) {
                sandboxListener.onSandboxFailed(comModel);
            } else {
                comModel.setPreloadRunning(false);
                if (callback != null) {
                    callback.onPreloadError(comModel, reason);
                }
            }
        }

        @Override
        public void run() {
            // If the APK path or package name is empty, the task does nothing: the status is left
            // unchanged and no callback is made.
            if (!TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(packageName)) {
                ComPerformanceMonitor.getInstance().addStartTime(comModel.id, "ComLaunchCreateRes",
                        System.currentTimeMillis());
                comModel.setComStatus(ComStatus.LAUNCHING);

                // 安全校验
                String apkSecureKey = null;
                try {
                    // Hashes the file at comModel.apkFilePath for comparison with the key the
                    // repository stored for this component id. If hashing throws, the key stays
                    // null and cannot equal a non-null stored key.
                    apkSecureKey = SecureKeyUtil.computeSecureKey(comModel.apkFilePath);
                    Logger.log("getDexClassLoader Com Apk SecureKey:" + apkSecureKey);
                } catch (Exception e) {
                }
                String localSecureKey = null;
                ComponentRepository componentRepository = new ComponentRepository();
                localSecureKey = componentRepository.getSecureKey(comModel.id);
                Logger.log("getDexClassLoader localinfo SecureKey:" + localSecureKey);
                Logger.log("getDexClassLoader SecureKey:" + comModel.secureKey);
                // In debug mode both keys are set to the same value, so the check below passes.
                if (ComDebugger.isDebugMode()) {
                    apkSecureKey = "debug";
                    localSecureKey = apkSecureKey;
                }
                // On a mismatch the failure is reported with the id, version and computed key, and
                // no class loader is built.
                if (!localSecureKey.equals(apkSecureKey)) {
                    // 安全检验未通过，通知沙盒创建不成功
                    fail("secure check failed!");
                    ComReporter.ComErrorReporter.reportLaunchStep("secure_fail",
                            comModel.id + "_" + comModel.version + "_" + apkSecureKey);
                    return;
                }
                final long beforeTime = System.nanoTime();
                // Launch timing starts only after the key check has passed.
                comModel.launchingStartTime = System.currentTimeMillis();

                // Null when no origin activity is available or DexClassLoader construction threw.
                ClassLoader classLoader = createClassLoader(comModel, apkPath);
                if (classLoader == null) {
                    fail("class loader create failed!");
                    return;
                }
                comModel.setClassLoader(classLoader);

                // 获取AssetManager
                AssetManager assetManager = createAssetManager(apkPath);
                // A null AssetManager from a failed reflection call is stored as is and does not
                // stop the task.
                comModel.setAssetManager(assetManager);
                ComPerformanceMonitor.getInstance().addEndTime(comModel.id, "ComLaunchCreateRes",
                        System.currentTimeMillis());

                // 加载完毕后启动沙盒
                if (!preload) {
                    // In sandbox mode the status stays LAUNCHING until the main-thread step sets
                    // RUNNING or UNKNOWN. In preload mode the model is only prepared, and no
                    // sandbox is created.
                    createSandboxAsync(comModel, sandboxListener);
                } else {
                    comModel.setPreloadRunning(false);
                    comModel.setComStatus(ComStatus.PRELOAD_SUCCESS);
                    if (callback != null) {
                        callback.onPreloaded(comModel);
                    }
                }
            }
        }
    }

    /**
     * 请求获取沙盒
     *
     * @param comInfo Component
     */
    public void createSandboxAsync(final ComModel comInfo, final SandboxCallback listener) {
        // Runs on the main looper and needs mainHandler from setOriginActivity. If construction
        // throws or the sandbox is not ready, nothing is registered and the listener is told of
        // the failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SandboxActivity sandboxActivity = null;
                try {
                    sandboxActivity = new SandboxActivity(comInfo.getAssetManager(), comInfo.id,
                            comInfo.getPackageName(), comInfo.getClassLoader());
                } catch (ComException e) {
                    ComReporter.ComErrorReporter.reportLaunchStep("sandbox_fail", comInfo.id);
                    ErrorLogger.logError(e);
                }
                // A sandbox that was constructed but reports not ready is handled the same way as
                // a constructor that threw.
                if (sandboxActivity != null && sandboxActivity.isReady()) {
                    registerSandbox(comInfo, sandboxActivity);
                    comInfo.setComStatus(ComStatus.RUNNING);
                    if (listener != null) {
                        listener.onSandboxReady(comInfo);
                    }
                } else {
                    comInfo.setComStatus(ComStatus.UNKNOWN);
                    if (listener != null) {
                        listener.onSandboxFailed(comInfo);
                    }
                }
            }
        });
    }

    /**
     * 给定类返回对应得沙盒
     *
     * @param clazz 类
     * @return 沙盒节点
     */
    public SandboxActivity getSandboxActivity(Class<? extends ComBasePage> clazz) {
        // Resolves the class name to a comId through pageComIds, then the comId to a sandbox.
        // Returns null when the page was never bound or its component has no registered sandbox.
        if (!hasSandbox(clazz)) {
            return null;
        }
        String comId = pageComIds.get(clazz.getName());
        return sandboxActivities.get(comId);
    }

    /**
     * 给定类返回对应得沙盒
     *
     * @param comId 组件id
     * @return 沙盒节点
     */
    public SandboxActivity getSandboxActivity(String comId) {
        return sandboxActivities.get(comId);
    }

    /**
     * 是否已存在沙盒
     *
     * @param clazz 类
     * @return 是否存在沙盒
     */
    public boolean hasSandbox(Class<? extends ComBasePage> clazz) {
        // An unbound page gives a null comId, which the string overload answers with false.
        String comId = pageComIds.get(clazz.getName());
        return hasSandbox(comId);
    }

    /**
     * 是否已存在沙盒
     *
     * @param comId 组件id
     * @return 是否存在沙盒
     */
    public boolean hasSandbox(String comId) {
        // A null or empty id answers false.
        if (!TextUtils.isEmpty(comId)) {
            Activity activity = sandboxActivities.get(comId);
            return activity != null;
        }
        return false;
    }

    /**
     * 将节点类型与组件的关系绑定
     *
     * @param pageClsName 页面节点类型
     * @param comId    组件id
     */
    public void bindPageToCom(String pageClsName, String comId) {
        // Overwrites any earlier binding for the same page class, so the last component bound
        // wins.
        pageComIds.put(pageClsName, comId);
    }

    /**
     * 获取组件的ClassLoader
     *
     * @param comId 组件id
     */
    public ClassLoader getComClassLoader(String comId) {
        ensureInit();
        if (!hasSandbox(comId)) {
            return null;
        }
        SandboxActivity sandbox = sandboxActivities.get(comId);
        return sandbox.getClassLoader();
    }

    private void ensureInit() {
    }

    /**
     * 获取ClassLoader
     *
     * @param apkPath apk安装路径
     * @return ClassLoader
     */
    private ClassLoader createClassLoader(final ComModel comModel, final String apkPath) {
        ClassLoader testClassLoader = null;
        if (comModel == null) {
            return null;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // The dex output directory sits under the app cache dir and is named from the component id
        // and version, so each version gets its own directory.
        File parentFile = activity.getApplication().getCacheDir();
        String fileName = ComFilePaths.buildVersionedName(comModel.id, comModel.version);
        String dexOutputPath = parentFile.getAbsolutePath().concat("/").concat(fileName);

        String libPath = comModel.nativeLibPath;
        // Any existing directory is deleted and recreated, so each load starts from empty
        // optimized-dex output. The lock keeps two tasks from interleaving delete and mkdir on the
        // same path.
        synchronized (sDexLock) {
            File dexFile = new File(dexOutputPath);
            if (dexFile.exists()) {
                ComFileUtil.deleteDir(dexOutputPath);
            }
            if (!dexFile.exists()) {
                dexFile.mkdir();
            }
        }

        // This path is only passed to the check service; DexClassLoader is given the directory,
        // not this file.
        String dexPath = dexOutputPath.concat("/").concat("com.dex");
        // 外挂启动 dex 校验
        startDexCheck(dexPath, comModel.id);
        try {
            // The parent is the application's class loader, so standard parent delegation finds
            // host classes there first. libPath supplies the component's native libraries.
            testClassLoader = new DexClassLoader(apkPath, dexOutputPath, libPath,
                    activity.getApplication().getClassLoader());
        } catch (Exception e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        }
        if (testClassLoader != null) {
            Logger.log(testClassLoader.toString());
        }
        return testClassLoader;
    }

    /**
     * Sent as an action intent limited to this app's package. Nothing is sent once the activity
     * has been collected.
     */
    private void startDexCheck(String dexPath, String comId) {
        Intent intent = new Intent("com.baidu.mapframework.component.DexCheckService");
        intent.putExtra("com_dex_path", dexPath);
        intent.putExtra("com_id", comId);
        Activity activity = getActivity();
        if (activity != null) {
            intent.setPackage(activity.getPackageName());
            activity.startService(intent);
        }
    }

    /**
     * 获取AssetManager
     *
     * @param apkPath apk安装路径
     * @return AssetManager
     */
    private AssetManager createAssetManager(final String apkPath) {
        try {
            // 创建AssetManager
            AssetManager assetManager = AssetManager.class.newInstance();
            // addAssetPath is a hidden AssetManager method, reached by reflection to point a fresh
            // AssetManager at the APK's resources. Any reflection failure is logged and null is
            // returned.
            Method addAssetPath = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, apkPath);
            return assetManager;
        } catch (IllegalArgumentException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        } catch (InstantiationException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        } catch (NoSuchMethodException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        } catch (InvocationTargetException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        }
        return null;
    }

    /**
     * 获取组件信息
     *
     * @param pageClazzName 页面class名のfullname
     * @return comId
     */
    public String getComIdForPage(String pageClazzName) {
        // Returns null when no page of that name has been bound.
        return pageComIds.get(pageClazzName);
    }

    /**
     * 是否存在该页面
     *
     * @param pageClazzName 页面class名のfullname
     * @return 是否存在该页面
     */
    public boolean hasPage(String pageClazzName) {
        // True for any bound page, even if its component has no sandbox yet.
        return pageComIds.containsKey(pageClazzName);
    }

    /**
     * 获取Activity对象
     *
     * @return FragmentActivity
     */
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public ComResourceManager getResourceManager(final String comId) {
        // Creates and caches a SandboxResourceManager on the first request for each comId, so
        // later calls for that id return the same object.
        ComResourceManager kComImpl = resourceManagers.get(comId);
        if (kComImpl == null) {
            kComImpl = new SandboxResourceManager(comId);
            resourceManagers.put(comId, kComImpl);
        }
        return kComImpl;
    }

    /**
     * 注册调试Activity
     *
     * @param activity Process
     */
    public void registerDebugActivity(final SandboxActivity activity) {
        if (activity != null) {
            // debug模式需要的debug标识
            if (ComDebugger.isDebugMode()) {
                // In debug mode the sandbox is stored under the fixed key "debug_id" in the same
                // map, replacing any earlier debug sandbox. Outside debug mode nothing is stored.
                sandboxActivities.put("debug_id", activity);
            }
        }
    }

    /**
     * 注册插件
     *
     * @param comInfo  ComModel
     * @param activity Process
     */
    public void registerSandbox(final ComModel comInfo, final SandboxActivity activity) {
        // A null model, an empty APK path, an empty id or a null activity is ignored without any
        // callback.
        if (comInfo == null || TextUtils.isEmpty(comInfo.apkFilePath)) {
            return;
        }
        String comId = comInfo.id;
        if (TextUtils.isEmpty(comId) || activity == null) {
            return;
        }
        synchronized (sActivityLock) {
            // The APK path is the duplicate key. A second sandbox for a file that is already
            // registered is dropped, and the first stays in both maps.
            if (apkActivities.containsKey(comInfo.apkFilePath)) {
                return;
            }
            sandboxActivities.put(comId, activity);
            apkActivities.put(comInfo.apkFilePath, activity);
            if (sandboxActivities.containsKey(comId)) {
                clearLayoutInflaterCache();
            }
        }
    }

    /**
     * 清除LayoutInflater缓存
     */
    public void clearLayoutInflaterCache() {
        try {
            // LayoutInflater keeps a static map from view class name to constructor. Clearing it
            // makes later inflation resolve constructors again instead of reusing ones cached from
            // another class loader. Failures are logged and ignored.
            Field field = LayoutInflater.class.getDeclaredField("sConstructorMap");
            field.setAccessible(true);
            Map<String, Constructor<? extends View>> sConstructorMap =
                (Map<String, Constructor<? extends View>>) field.get(null);
            if (sConstructorMap != null) {
                sConstructorMap.clear();
            }
        } catch (NoSuchFieldException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            Logger.log(SandboxProvider.class.getSimpleName(), "exception", e);
        }
    }
}
