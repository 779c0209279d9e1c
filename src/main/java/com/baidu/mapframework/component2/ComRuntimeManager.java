/*
 * Resolves component requests to a component entity and runs them, either at once or after
 * starting the component's runtime. queryCom picks the newest stored version of a component and
 * remembers it in latestComInfos, while queryComByToken finds one exact version from a token and
 * caches the match in tokenComInfos. dispatch, request and invoke each build a CallExecutor, which
 * maps the request category to either the built-in main com entity or a component runtime.
 * dispatch and request may wait for a runtime launch through RuntimeEngine.callRuntime, while
 * invoke only runs against an entity that already exists. updateCom and preload use queryCom and
 * the runtime status to decide what to load or prepare.
 */
package com.baidu.mapframework.component2;

import android.text.TextUtils;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.baidumaps.component.MainComEntity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProvider;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.request.ComRequestTask;
import com.baidu.mapframework.component2.request.ComTokenHolder;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.support.ExpReporter.ComLaunchReporter;
import com.baidu.mapframework.component2.support.ExpReporter.ComTimeReporter;
import com.baidu.mapframework.component2.support.PlatformVersion;
import com.baidu.platform.comapi.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

public class ComRuntimeManager {

    private static final String TAG = ComRuntimeManager.class.getName();

    /**
     * Holds the ComInfo last returned by queryCom for each comId, keyed by the id exactly as the
     * caller passed it, not the normalized id.
     */
    private HashMap<String, ComInfo> latestComInfos = new HashMap<>();
    /**
     * Maps a token to the ComInfo matched by queryComByToken; the shown code only adds entries, so
     * a token keeps resolving to the first ComInfo matched for it.
     */
    private HashMap<String, ComInfo> tokenComInfos = new HashMap<>();

    private final ComProvider comInfoStore = new ComProvider();
    private final RuntimeEngine sandboxManager = new RuntimeEngine();
    private final MainComEntity mainComEntity = new MainComEntity();

    public ComRuntimeManager() {
        // The main com has no sandbox runtime; CallExecutor sends requests for this id straight to
        // mainComEntity.
        mainComEntity.setComId("map.android.baidu.mainmap");
    }

    /**
     * Returns the highest-version ComInfo stored under the normalized id, or null for an empty id
     * or no match. With several versions the list is sorted so the newest comes first; for
     * example, if PlatformVersion.compare ranks 2.0 above 1.5, the list becomes [2.0, 1.5] and 2.0
     * is returned.
     */
    public ComInfo queryCom(String comId) {
        Logger.debug(TAG, "query " + comId);
        ComInfo comInfo = null;
        if (!TextUtils.isEmpty(comId)) {
            LinkedList<ComInfo> comInfos = comInfoStore.queryComs(ComHelper.normalizeComId(comId));
            switch (comInfos.size()) {
                case 0:
                    break;
                case 1:
                    comInfo = comInfos.getFirst();
                    break;
                default:
                    // newest version first
                    Collections.sort(comInfos, new Comparator<ComInfo>() {
                        @Override
                        public int compare(ComInfo comInfo, ComInfo anotherComInfo) {
                            // Negating the result turns the ascending order of
                            // PlatformVersion.compare into descending order, so getFirst yields
                            // the newest version.
                            return -1 * PlatformVersion.compare(comInfo.version, anotherComInfo.version);
                        }
                    });
                    comInfo = comInfos.getFirst();
                    break;
            }
            if (comInfo != null) {
                // If the selected ComInfo differs from the one last returned for this id,
                // ComHelper.clearCustomViewCache runs before the cache is updated. The first
                // lookup for an id never clears the cache.
                ComInfo cachedComInfo = latestComInfos.get(comId);
                if (cachedComInfo != null && !cachedComInfo.equals(comInfo)) {
                    ComHelper.clearCustomViewCache();
                }
                latestComInfos.put(comId, comInfo);
            }
        }
        return comInfo;
    }

    /**
     * Resolves a token to the stored ComInfo whose version and hashCode string equal the token's
     * second and third parts. For example, parts [id, "1.0", "12345"] match a ComInfo with version
     * "1.0" whose hashCode() is 12345. Returns null for an empty token or no match; a miss is not
     * cached, so the next call searches again.
     */
    public ComInfo queryComByToken(String comToken) {
        Logger.debug(TAG, "queryComByToken " + comToken);
        ComInfo comInfo = null;
        if (TextUtils.isEmpty(comToken)) {
            Logger.warn(TAG, "queryComByToken token is null");
        } else if (tokenComInfos.containsKey(comToken)) {
            comInfo = tokenComInfos.get(comToken);
        } else {
            // token parts: com id, version, hash code
            String[] comParts = ComProviderHelper.extractComParts(comToken);
            // Unlike queryCom, the id part is used as extracted, without ComHelper.normalizeComId.
            LinkedList<ComInfo> comInfos = comInfoStore.queryComs(comParts[0]);
            for (ComInfo com : comInfos) {
                if (TextUtils.equals(com.version, comParts[1]) && TextUtils.equals(String.valueOf(com.hashCode()), comParts[2])) {
                    comInfo = com;
                    tokenComInfos.put(comToken, com);
                    break;
                }
            }
            if (comInfo == null) {
                Logger.warn(TAG, "queryComByToken no com found ");
            }
        }
        return comInfo;
    }

    /**
     * Returns what RuntimeEngine.getRuntimeSandbox gives for the component, or null when comInfo
     * is null.
     */
    public SandboxActivity queryComSandbox(ComInfo comInfo) {
        Logger.debug(TAG, "queryComSandbox");
        SandboxActivity sandbox = null;
        if (comInfo != null) {
            sandbox = sandboxManager.getRuntimeSandbox(comInfo);
        } else {
            Logger.warn(TAG, "queryComSandbox com is null");
        }
        return sandbox;
    }

    public ComProvider getComInfoStore() {
        return comInfoStore;
    }

    public RuntimeEngine getSandboxManager() {
        return sandboxManager;
    }

    public ComTokenHolder getMainComEntity() {
        return mainComEntity;
    }

    /**
     * Routes the request through CallExecutor and handles it with DISPATCH once an entity is
     * available; if the runtime is not running, RuntimeEngine launches it and the handler runs
     * later. callback is passed on unchanged to CallExecutor.execute.
     */
    public void dispatch(final ComRequestTask request, RuntimeEngine.RuntimeCallback callback) {
        Logger.debug(TAG, "dispatch");
        // Captured before the target is resolved, so the reported dispatch time includes any wait
        // for a runtime launch.
        final long startTime = System.currentTimeMillis();
        CallExecutor executor = new CallExecutor(request);
        executor.execute(new DispatchCallback() {
            @Override
            public void onComResult(ComInfo comInfo, ComTokenHolder entity) {
                // comInfo is null when the target is the main com entity, so dispatches to the
                // main com are neither timed nor reported.
                if (comInfo != null) {
                    ComTimeReporter.reportComDispatchTime(System.currentTimeMillis() - startTime);
                    ComLaunchReporter.reportComLaunch("dispatch", comInfo.id, comInfo.version);
                    ComPerformanceMonitor.getInstance()
                            .addStartTime(comInfo.toString(), "ComPrePareDispatch", System.currentTimeMillis());
                }
                request.handle(entity, ComRequestTask.RequestMethod.DISPATCH);
            }
        }, callback);
    }

    /**
     * Uses the same routing as dispatch but handles the request with REQUEST and reports only the
     * launch, with no timing.
     */
    public void request(final ComRequestTask requestTask, RuntimeEngine.RuntimeCallback callback) {
        Logger.debug(TAG, "request");
        CallExecutor executor = new CallExecutor(requestTask);
        executor.execute(new DispatchCallback() {
            @Override
            public void onComResult(ComInfo comInfo, ComTokenHolder entity) {
                if (comInfo != null) {
                    ComLaunchReporter.reportComLaunch("request", comInfo.id, comInfo.version);
                }
                requestTask.handle(entity, ComRequestTask.RequestMethod.REQUEST);
            }
        }, callback);
    }

    /**
     * Synchronous variant: the request runs only if CallExecutor already found an entity, meaning
     * the main com or a component whose runtime is RUNNING; this path never starts a runtime.
     * Returns the handler's result, or null when there is no entity, when requestTask is null, or
     * when the handler throws (the exception is logged and reported).
     */
    public Object invoke(ComRequestTask requestTask) {
        Logger.debug(TAG, "invoke");
        CallExecutor executor = new CallExecutor(requestTask);
        ComTokenHolder entity = executor.getEntity();
        // The launch is reported whenever the component was found, even when its runtime is not
        // running and the call then returns null.
        if (executor.com != null) {
            ComLaunchReporter.reportComLaunch("invoke", executor.com.id, executor.com.version);
        }
        if (entity != null && requestTask != null) {
            try {
                return requestTask.handle(entity, ComRequestTask.RequestMethod.INVOKE);
            } catch (Exception e) {
                Logger.error(TAG, "invoke exception", e);
                ErrorLogger.report(e);
            }
        }
        return null;
    }

    /**
     * Loads comInfo into the store unless the currently selected version is RUNNING and its entity
     * does not support running updates; only that case returns false. comInfo must not be null
     * because its id is read first. Calling queryCom here also refreshes latestComInfos, which can
     * clear the custom view cache.
     */
    public boolean updateCom(ComInfo comInfo) {

        ComInfo runningComInfo = queryCom(comInfo.id);
        boolean comLoad = true;
        if (runningComInfo == null
                || sandboxManager.getRuntimeStatus(runningComInfo) != ComRuntime.RuntimeStatus.RUNNING) {
            comInfoStore.loadCom(comInfo);
        } else {
            // a running com may only be replaced if it supports running updates
            ComTokenHolder entity = sandboxManager.getRuntimeEntity(runningComInfo);
            if (entity != null && entity.isSupportRunningUpdate()) {
                comInfoStore.loadCom(comInfo);
            } else {
                comLoad = false;
            }
        }

        return comLoad;

    }

    /**
     * For each id in ComConfig.PRELOAD_COM_IDS, prepares the newest stored version to PREPARED
     * with no callback; ids with no stored component are skipped.
     */
    public void preload() {
        Logger.debug(TAG, "preload");
        for (String comId : ComConfig.PRELOAD_COM_IDS) {
            ComInfo comInfo = queryCom(comId);
            if (comInfo != null) {
                sandboxManager.prepare(comInfo, ComRuntime.RuntimeStatus.PREPARED, null);
            }
        }
    }

    /**
     * Receives the resolved ComInfo, which is null for the main com, and the entity that should
     * handle the request.
     */
    private interface DispatchCallback {
        void onComResult(ComInfo comInfo, ComTokenHolder comTokenHolder);
    }

    /**
     * Resolves a request's target once, in the constructor, into com and entity; execute then runs
     * the action directly, launches the runtime, or reports failure.
     */
    private class CallExecutor {

        private ComRequestTask request;
        /**
         * Null for the main com and when no stored component matches the category.
         */
        private ComInfo com;
        /**
         * Set only for the main com or for a RUNNING runtime; null means the action cannot run
         * right away.
         */
        private ComTokenHolder entity;

        CallExecutor(ComRequestTask request) {
            Logger.debug(TAG, "callRuntime");
            this.request = request;
            // A null request or an empty category leaves both com and entity null, so execute
            // reports failure.
            if (request != null && !TextUtils.isEmpty(request.getCategory())) {
                String comId = ComHelper.normalizeComId(request.getCategory());
                if ("map.android.baidu.mainmap".equals(comId)) {
                    entity = mainComEntity;
                } else {
                    com = queryCom(comId);
                    if (com != null && sandboxManager.getRuntimeStatus(com) == ComRuntime.RuntimeStatus.RUNNING) {
                        entity = sandboxManager.getRuntimeEntity(com);
                    }
                }
            }
        }

        /**
         * Handles three cases. If entity is present, the action runs synchronously and
         * onSuccess(com) follows. If only com is present, the action is handed to
         * RuntimeEngine.callRuntime. If neither is present, onFailure(null) is called and an
         * exception point is recorded. Exceptions thrown in any of these steps, including by the
         * action or callback on the direct path, are logged and reported, not propagated.
         */
        void execute(final DispatchCallback action, RuntimeEngine.RuntimeCallback callback) {
            try {
                if (entity != null) {
                    action.onComResult(com, entity);
                    if (callback != null) {
                        callback.onSuccess(com);
                    }
                } else {
                    if (com != null) {
                        // runtime not running yet: launch it and run the action once ready
                        sandboxManager.callRuntime(com, new RuntimeEngine.RuntimeAction() {
                            @Override
                            public void call(ComInfo comInfo, ComTokenHolder locator) {
                                try {
                                    // Exceptions from the deferred action are only logged at debug
                                    // level; unlike those on the direct path, they are not sent to
                                    // ErrorLogger.
                                    action.onComResult(comInfo, locator);
                                } catch (Exception e) {
                                    Logger.debug(TAG, "CallRuntimeExecutor preform exception", e);
                                }
                            }
                        }, callback);
                    } else {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                        if (request != null) {
                            ExpReporter.reportExpPoint("ComPlatform apply", "can not found com " + request.getCategory() + " " + request.getCategory() + " " + ComProviderHelper.describeComs());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "CallRuntimeExecutor apply exception", e);
                ErrorLogger.report(e);
            }
        }

        ComTokenHolder getEntity() {
            return entity;
        }

    }

}
