/*
 * Lets a developer load a component from the newest zip in DEBUG_DIR into the live platform,
 * dispatch to it, and put its runtime in place of an installed component. initDebugComponent must
 * run first: once the platform is ready it registers the zip's ComInfo, reaches the RuntimeEngine
 * and its runtimes map through private fields, and stores them in static fields under the class
 * lock. dispatchDebugCom and replaceDebugComponent take the same lock and show a not-loaded toast
 * until a runtime exists for the debug ComInfo, and all feedback is posted to the main thread as
 * toasts.
 */
package com.baidu.mapframework.component2;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.ComProvider;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.request.ObjectComRequest;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Debug component manager.
 */
public class DebugComManager {

    /**
     * Token of debug component.
     */
    private static String debugComToken;

    /**
     * Debug component information.
     */
    private static ComInfo debugComInfo;

    /**
     * Runtime map.
     */
    private static HashMap<ComInfo, ComRuntime> runtimeMap;

    /**
     * Runtime engine.
     */
    private static RuntimeEngine debugRuntimeEngine;

    /**
     * Main thread handler.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Init the debug component.
     */
    public static void initDebugComponent() {

        // Empties LayoutInflater's constructor cache first, before the platform callback registers
        // the debug component.
        clearLayoutInflaterCache();

        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(ComRuntimeManager platform) {

                // This callback runs at once on this thread if the platform is ready, and on the
                // main thread otherwise.
                File debugZip = findLatestDebugZip();

                if (debugZip == null) {
                    showToast("没有找到需要debug的组件zip包, 请检查"
                            + ComConfig.DebugConfig.DEBUG_DIR + "目录");
                    return;
                }

                try {
                    File debugDir = new File(ComConfig.DebugConfig.DEBUG_UNZIP_DIR);
                    // The unzip directory is wiped before the zip is read, so nothing from an
                    // earlier debug load remains there.
                    ComFileUtils.deleteDir(debugDir);
                    ComInfo debugComInfo = ComInfoFactory.createFromFile(debugZip);

                    ComProvider comInfoStore = platform.getComInfoStore();
                    // Entries already stored under DEBUG_COM_ID are removed before the new ComInfo
                    // is loaded, so repeated loads do not pile up.
                    LinkedList<ComInfo> existedDebugInfo = comInfoStore.queryComs(ComConfig.DebugConfig.DEBUG_COM_ID);
                    comInfoStore.deleteComs(existedDebugInfo);
                    platform.getComInfoStore().loadCom(debugComInfo);

                    // 获取runtimeEngine
                    Field field = ComRuntimeManager.class.getDeclaredField("sandboxManager");
                    field.setAccessible(true);
                    // Reflection on the private sandboxManager and runtimes fields: renaming
                    // either field makes this throw NoSuchFieldException, which ends in the
                    // SDK-error toast.
                    RuntimeEngine runtimeEngine = (RuntimeEngine) field.get(platform);

                    // 获取RuntimeEngine map
                    field = RuntimeEngine.class.getDeclaredField("runtimes");
                    field.setAccessible(true);
                    // This is the engine's own map object, so later puts in replaceDebugComponent
                    // change what the engine holds.
                    HashMap<ComInfo, ComRuntime> map = (HashMap<ComInfo, ComRuntime>) field.get(runtimeEngine);
                    // Same lock as the static synchronized methods, so they never see a half-set
                    // mix of info, map and engine.
                    synchronized (DebugComManager.class) {
                        DebugComManager.debugComInfo = debugComInfo;
                        DebugComManager.runtimeMap = map;
                        DebugComManager.debugRuntimeEngine = runtimeEngine;
                        String[] parts = ComProviderHelper.extractComParts(debugZip.getName());
                        // The first part of the zip name is kept as the token that
                        // replaceDebugComponent later looks up.
                        debugComToken = parts[0];
                        //自动加载调试组件
                        debugRuntimeEngine.prepare(DebugComManager.debugComInfo,
                                ComRuntime.RuntimeStatus.RUNNING, null);
                        // prepare gets no callback, so this toast follows the request to start the
                        // component and no failure is reported.
                        showToast("组件加载完成");
                    }

                } catch (ComCreateException e) {
                    // Each expected failure ends as a toast; the static fields keep whatever an
                    // earlier successful load left there.
                    showToast("debug 组件包损坏，请重新配置 " + e.getMessage());
                } catch (ComUnsupportedException e) {
                    showToast("debug 组件，最低平台要求高于当前版本");
                } catch (IllegalAccessException e) {
                    showToast("debug 平台SDK 异常");
                } catch (NoSuchFieldException e) {
                    showToast("debug 平台SDK 异常");
                }
            }
        });
    }

    /**
     * dispatch the debug component.
     */
    public synchronized static void dispatchDebugCom() {
        // A runtime in the engine map for the debug ComInfo is taken as proof that loading and
        // prepare got that far.
        ComRuntime runtime = runtimeMap == null ? null : runtimeMap.get(debugComInfo);
        if (runtime != null) {
            sendDispatchRequest();
        } else {
            showToast("未加载 debug 组件");
        }
    }

    /**
     * Send the dispatch request.
     */
    private synchronized static void sendDispatchRequest() {
        // The request targets DEBUG_COM_ID with the action DISPATCH and empty base params, not the
        // stored debugComInfo.
        final ComRequest request = new DefaultComRequestFactory()
                .newComRequest(ComConfig.DebugConfig.DEBUG_COM_ID, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        request.setParams(comParams);
        // Only reached after a runtime exists, which implies the platform is ready, so the
        // callback runs at once on this thread.
        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {

            @Override
            public void onPlatformReady(ComRuntimeManager platform) {
                platform.dispatch(new ObjectComRequest(request), null);
                showToast("组件 dispatch 完成");
            }
        });
    }

    /**
     * Replace the debug component.
     */
    public synchronized static void replaceDebugComponent() {
        final ComRuntime runtime = runtimeMap == null ? null : runtimeMap.get(debugComInfo);

        if (runtime == null) {
            showToast("未加载 debug 组件");
            return;
        }

        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(ComRuntimeManager platform) {
                ComInfo installedInfo = platform.queryCom(debugComToken);
                // Maps the installed component for debugComToken to the debug runtime, so looking
                // up that ComInfo in the engine's map returns the debug runtime; if no component
                // is installed, a null key is stored.
                runtimeMap.put(installedInfo, runtime);
                showToast("debug 组件 替换成功为 " + debugComInfo);
            }
        });
    }

    /**
     * Returns the latest zip file in target directory.
     *
     * @return latest zip file
     */
    private static File findLatestDebugZip() {
        File targetDir = new File(ComConfig.DebugConfig.DEBUG_DIR);
        File latestFile = null;

        // A missing DEBUG_DIR, or a plain file with that name, means there is no zip.
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            return null;
        }

        File[] files = targetDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Matches "zip" anywhere in the name, so "a.zip" and "zipnotes.txt" both pass.
                return filename.contains("zip");
            }
        });

        // listFiles returns null on an I/O error, which is treated like an empty directory.
        if (files == null || files.length == 0) {
            return null;
        }

        // Starting below zero lets a file whose lastModified is 0 (unknown time) still be chosen.
        long lastModifyTime = -1L;

        for (File file : files) {
            long fileModifyTime = file.lastModified();

            // Strict comparison keeps the earlier listed file when two files share a timestamp.
            if (fileModifyTime > lastModifyTime) {
                lastModifyTime = fileModifyTime;
                latestFile = file;
            }
        }

        return latestFile;
    }

    /**
     * Show toast at the main thread.
     *
     * @param msg message
     */
    private static void showToast(final String msg) {
        // Posted so that callers on worker threads can show toasts; the toast appears after the
        // current main-thread work.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                MToast.show(AppContext.getContext(), msg);
            }
        });
    }

    /**
     * Clears the same cache as ComHelper.clearCustomViewCache, but only the three listed
     * reflection exceptions are logged, and any other exception propagates to initDebugComponent's
     * caller.
     */
    private static void clearLayoutInflaterCache() {
        try {
            Field mConstructorFiled = LayoutInflater.class.getDeclaredField("sConstructorMap");
            mConstructorFiled.setAccessible(true);

            Map<String, Constructor<? extends View>> mConstructorMap = (Map<String, Constructor<? extends View>>) mConstructorFiled.get(null);
            if (mConstructorMap == null) {
                return;
            }

            mConstructorMap.clear();
        } catch (NoSuchFieldException e) {
            Logger.logException(DebugComManager.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            Logger.logException(DebugComManager.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            Logger.logException(DebugComManager.class.getSimpleName(), "exception", e);
        }
    }

}
